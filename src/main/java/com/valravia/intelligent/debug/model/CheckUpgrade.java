/*
 * Serializable result of an upgrade check: two int flags, the new version string, a download URL
 * and a hint text.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

public class CheckUpgrade extends BaseModel implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Stored as an int rather than a boolean; this class does not limit or interpret its values.
   */
  private int needUpdate;
  private int compleUpdate;
  private String newAppVersion;
  /**
   * Held as a plain String; nothing here parses or validates it.
   */
  private String updateUrl;
  private String hint;
  
  public int getNeedUpdate() {
    return needUpdate;
  }
  public void setNeedUpdate(int needUpdate) {
    this.needUpdate = needUpdate;
  }
  public int getCompleUpdate() {
    return compleUpdate;
  }
  public void setCompleUpdate(int compleUpdate) {
    this.compleUpdate = compleUpdate;
  }
  public String getNewAppVersion() {
    return newAppVersion;
  }
  public void setNewAppVersion(String newAppVersion) {
    this.newAppVersion = newAppVersion;
  }
  public String getUpdateUrl() {
    return updateUrl;
  }
  public void setUpdateUrl(String updateUrl) {
    this.updateUrl = updateUrl;
  }
  
  public String getHint() {
    return hint;
  }
  public void setHint(String hint) {
    this.hint = hint;
  }
  
}
