/*
 * Serializable pairing of a floor number with a mainframe code.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

public class Floor extends BaseModel implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * An int that defaults to 0 until set; Area keeps a floor number of the same type.
   */
  private int floor;
  private String mainframeCode;
  
  public int getFloor() {
    return floor;
  }
  public void setFloor(int floor) {
    this.floor = floor;
  }
  public String getMainframeCode() {
    return mainframeCode;
  }
  public void setMainframeCode(String mainframeCode) {
    this.mainframeCode = mainframeCode;
  }
}
