/*
 * Serializable pair of an id and a QR code string.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

public class EzQrcode extends BaseModel implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Accessors follow this field's spelling, setQrcoe and getQrcoe.
   */
  private String qrcoe;

  private int id;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setQrcoe(String qrcoe) {
    this.qrcoe = qrcoe;
  }

  public String getQrcoe() {
    return qrcoe;
  }
}
