package com.valravia.intelligent.debug.model;

import java.io.Serializable;

/**
 * Serializable bean for one background-music host of a mainframe: its brand, name, area, local
 * address and ports, and admin login.
 */
public class Bgm implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Row id of this host, separate from mainframeCode, which names the mainframe it belongs to.
     */
    private int id;
    private String mainframeCode;
    private int brand;
    private String bgmName;
    /**
     * Refers to an area by id, in the same way as Scene.areaId and AlarmRecord.areaId.
     */
    private int areaId;
    /**
     * Text address paired with localPort; an int port defaults to 0 when the reply leaves it out.
     */
    private String localAddress;
    private int localPort;
    private int internetPort;
    /**
     * The admin name and password are held as plain text fields and are carried along whenever
     * this object is serialized.
     */
    private String adminName;
    private String adminPassword;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getBgmName() {
        return bgmName;
    }

    public void setBgmName(String bgmName) {
        this.bgmName = bgmName;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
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
