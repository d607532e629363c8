/*
 * Serializable wrapper for a list of camera devices, each an EzDeviceModel. A model can itself
 * hold a cameraList of further EzDeviceModel entries, so the data can nest. EzDeviceModel is
 * Comparable by the length of its device name, so sorting a list puts shorter names first.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EzDevice extends BaseModel implements Serializable{
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Capitalised field name; its accessors are setEzList and getEzList.
   */
  private List<EzDeviceModel> EzList;
  public void setEzList(List<EzDeviceModel> ezList) {
    EzList = ezList;
  }
  public List<EzDeviceModel> getEzList() {
    return EzList;
  }
  /**
   * Always returns 1L, the value of the constant above.
   */
  public static long getSerialVersionUID() {
    return serialVersionUID;
  }

  /**
   * Uses raw Comparable, so compareTo takes Object and checks the type at run time.
   */
  public static class EzDeviceModel implements Serializable, Comparable{
    private static final long serialVersionUID = 1L;
    private int id;
    private String mainframeCode;
    private int areaId;
    private String areaName;
    private String deviceSerial;
    private String deviceName;
    private int channel;
    private String deviceType;
    private int isEncrypt;
    private int cameraNum;
    /**
     * Starts as an empty ArrayList, but the setter can replace it with null or any other list.
     */
    private List<EzDeviceModel> cameraList= new ArrayList<EzDeviceModel>();
    public void setCameraList(List<EzDeviceModel> cameraList) {
      this.cameraList = cameraList;
    }
    public List<EzDeviceModel> getCameraList() {
      return cameraList;
    }
    public void setIsEncrypt(int isEncrypt) {
      this.isEncrypt = isEncrypt;
    }
    public int getIsEncrypt() {
      return isEncrypt;
    }
    public void setCameraNum(int cameraNum) {
      this.cameraNum = cameraNum;
    }
    public int getCameraNum() {
      return cameraNum;
    }
    
    public void setId(int id) {
      this.id = id;
    }
    public void setMainframeCode(String mainframeCode) {
      this.mainframeCode = mainframeCode;
    }
    public void setAreaId(int areaId) {
      this.areaId = areaId;
    }
    public void setAreaName(String areaName) {
      this.areaName = areaName;
    }
    public void setDeviceSerial(String deviceSerial) {
      this.deviceSerial = deviceSerial;
    }
    public void setDeviceName(String deviceName) {
      this.deviceName = deviceName;
    }
    public void setChannel(int channel) {
      this.channel = channel;
    }
    public void setDeviceType(String deviceType) {
      this.deviceType = deviceType;
    }
    public int getId() {
      return id;
    }
    public String getMainframeCode() {
      return mainframeCode;
    }
    public int getAreaId() {
      return areaId;
    }
    public String getAreaName() {
      return areaName;
    }
    public String getDeviceSerial() {
      return deviceSerial;
    }
    public String getDeviceName() {
      return deviceName;
    }
    public int getChannel() {
      return channel;
    }
    public String getDeviceType() {
      return deviceType;
    }
    /**
     * Orders by device name length only. For example, "Door" (4) against "Garage" (6) gives
     * Integer.compare(4, 6) = -1, so the shorter name sorts first. Names of equal length, or a
     * null name on either side, compare as 0, and a stable sort such as Collections.sort keeps
     * their existing order.
     */
    @Override
    public int compareTo(Object another) {
      // A null or foreign argument fails this instanceof test and gets ClassCastException, which
      // is thrown before the try and so is not caught below.
      if (!(another instanceof EzDeviceModel)) {
        throw new ClassCastException();
      }
      
      try {
        EzDeviceModel item = (EzDeviceModel) another;
        
        String desc = item.getDeviceName();
        if (desc == null || getDeviceName() == null) {
          return 0;
        }
        
        return Integer.compare(getDeviceName().length(), desc.length());
      } catch (Exception e) {
        e.printStackTrace();
      }
      
      return 0;
    }

  }
  
}
