/*
 * Pairs a device id with a list of CtrlInfo entries; unlike most models here it neither extends
 * BaseModel nor implements Serializable.
 */
package com.valravia.intelligent.debug.model;

import java.util.List;

public class Devctrl {
  
  private int devid;
  /**
   * Null until set; the setter and getter pass the same list reference through.
   */
  private List<CtrlInfo> ctrlinfo;
  public int getDevid() {
    return devid;
  }
  public void setDevid(int devid) {
    this.devid = devid;
  }
  public List<CtrlInfo> getCtrlinfo() {
    return ctrlinfo;
  }
  public void setCtrlinfo(List<CtrlInfo> ctrlinfo) {
    this.ctrlinfo = ctrlinfo;
  }
}
