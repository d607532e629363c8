/*
 * Serializable check-in result holding an app URL, an update flag and a version string.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

public class Checkin extends BaseModel implements Serializable{
  
  private static final long serialVersionUID = 1L;
  private String appUrl;
  /**
   * The nested Update class supplies the constants 0 and 1 for comparison; the setter itself
   * accepts any int.
   */
  private int isupdate;
  private String appVersion;
  
  public String getAppUrl() {
    return appUrl;
  }
  public void setAppUrl(String appUrl) {
    this.appUrl = appUrl;
  }
  public int getIsupdate() {
    return isupdate;
  }
  public void setIsupdate(int isupdate) {
    this.isupdate = isupdate;
  }
  
  public String getAppVersion() {
    return appVersion;
  }
  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }
  
  /**
   * An inner class used only as a holder of constants, read as Checkin.Update.FORCE without
   * creating any instance.
   */
  public class Update {
    public static final int NO_FORCE = 0;
    public static final int FORCE = 1;
  }
}
