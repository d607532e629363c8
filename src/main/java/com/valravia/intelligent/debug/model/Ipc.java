/*
 * Holds a list of IP camera records, each an IpcInfo. A record gives the camera's id, brand, area,
 * NVR id and channel, and its name. It also holds a local address with its port, an internet port,
 * two resource path strings and admin credentials. The outer Ipc only carries the list. IpcInfo is
 * the part declared Serializable.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

public class Ipc extends BaseModel {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Null until set; the getter returns the same list reference the setter stored.
   */
  private List<IpcInfo> ipcs;
  public List<IpcInfo> getIpcs() {
    return ipcs;
  }
  public void setIpcs(List<IpcInfo> ipcs) {
    this.ipcs = ipcs;
  }

  /**
   * A static nested class, so records can be created and passed around without an enclosing Ipc.
   */
  public static class IpcInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int ipcId;
    private String mainframeCode;
    private int brand;
    /**
     * Same name and type as Area's areaId field.
     */
    private int areaId;
    private int pbFlag;
    private int nvrId;
    /**
     * An int with no range check, like every numeric field here.
     */
    private int channel;
    private String ipcName;
    private String localAddress;
    /**
     * localPort goes with localAddress, while internetPort is a separate port field with no
     * address of its own in this class.
     */
    private int localPort;
    private int internetPort;
    /**
     * mrespath and srespath are plain path strings, stored without checks.
     */
    private String mrespath;
    private String srespath;
    /**
     * adminName and adminPassword carry no transient marker, so both are written out when an
     * IpcInfo is serialized.
     */
    private String adminName;
    private String adminPassword;
    
    public int getIpcId() {
      return ipcId;
    }
    public void setIpcId(int ipcId) {
      this.ipcId = ipcId;
    }
    public String getMainframeCode() {
      return mainframeCode;
    }
    public void setMainframeCode(String mainframeCode) {
      this.mainframeCode = mainframeCode;
    }
    public int getBrand() {
      return brand;
    }
    public void setBrand(int brand) {
      this.brand = brand;
    }
    public int getAreaId() {
      return areaId;
    }
    public void setAreaId(int areaId) {
      this.areaId = areaId;
    }
    public int getPbFlag() {
      return pbFlag;
    }
    public void setPbFlag(int pbFlag) {
      this.pbFlag = pbFlag;
    }
    public int getNvrId() {
      return nvrId;
    }
    public void setNvrId(int nvrId) {
      this.nvrId = nvrId;
    }
    public int getChannel() {
      return channel;
    }
    public void setChannel(int channel) {
      this.channel = channel;
    }
    public String getIpcName() {
      return ipcName;
    }
    public void setIpcName(String ipcName) {
      this.ipcName = ipcName;
    }
    public String getLocalAddress() {
      return localAddress;
    }
    public void setLocalAddress(String localAddress) {
      this.localAddress = localAddress;
    }
    public int getLocalPort() {
      return localPort;
    }
    public void setLocalPort(int localPort) {
      this.localPort = localPort;
    }
    public int getInternetPort() {
      return internetPort;
    }
    public void setInternetPort(int internetPort) {
      this.internetPort = internetPort;
    }
    public String getMrespath() {
      return mrespath;
    }
    public void setMrespath(String mrespath) {
      this.mrespath = mrespath;
    }
    public String getSrespath() {
      return srespath;
    }
    public void setSrespath(String srespath) {
      this.srespath = srespath;
    }
    public String getAdminName() {
      return adminName;
    }
    public void setAdminName(String adminName) {
      this.adminName = adminName;
    }
    public String getAdminPassword() {
      return adminPassword;
    }
    public void setAdminPassword(String adminPassword) {
      this.adminPassword = adminPassword;
    }
    
  }
}
