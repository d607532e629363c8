/*
 * Serializable pair of ints, a tpdId and an id, with plain accessors.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

public class AddTpdId extends BaseModel implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Both ints default to 0 until set.
   */
  private int tpdId;
  private int id;
  public int getTpdId() {
    return tpdId;
  }
  public void setTpdId(int tpdId) {
    this.tpdId = tpdId;
  }
  public int getId() {
    return id;
  }
  public void setId(int id) {
    this.id = id;
  }
  
}
