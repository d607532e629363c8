/*
 * Describes one device record under a host: a row id, the host code, an area id, vendor, access,
 * protocol and device ids, a type, a name, a remark, the address, port, user and password used to
 * reach it, and a number string. Every member is a plain accessor with no checks. TpdConfig
 * carries lists of these, and TpdExtend builds on this class to add scene and music state.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

public class Tpd implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All id fields here are primitive ints, so an unset id reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    private int id;
    private String mainframeCode;
    private int areaId;
    private int vendorId;

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getTpdAccId() {
        return tpdAccId;
    }

    public void setTpdAccId(int tpdAccId) {
        this.tpdAccId = tpdAccId;
    }

    public int getTpdProId() {
        return tpdProId;
    }

    public void setTpdProId(int tpdProId) {
        this.tpdProId = tpdProId;
    }

    public int getTpdId() {
        return tpdId;
    }

    public void setTpdId(int tpdId) {
        this.tpdId = tpdId;
    }

    /**
     * These fields are declared after the accessors that use them; Java resolves fields across the
     * whole class body, so this order has no effect.
     */
    private int tpdAccId;
    private int tpdProId;
    private int tpdId;
    private int tpdType;
    private String tpdName;
    private String remark;
    private String devAddr;
    /**
     * devPort is held as a String, unlike the numeric ports in Mainframe and NvrInfo, so callers
     * must parse it before using it as a number and must handle text that is not numeric.
     */
    private String devPort;
    private String devPwd;
    private String devUser;
    private String tpdNo;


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

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getTpdType() {
        return tpdType;
    }

    public void setTpdType(int tpdType) {
        this.tpdType = tpdType;
    }

    public String getTpdName() {
        return tpdName;
    }

    public void setTpdName(String tpdName) {
        this.tpdName = tpdName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDevAddr() {
        return devAddr;
    }

    public void setDevAddr(String devAddr) {
        this.devAddr = devAddr;
    }

    public String getDevPort() {
        return devPort;
    }

    public void setDevPort(String devPort) {
        this.devPort = devPort;
    }

    public String getDevPwd() {
        return devPwd;
    }

    public void setDevPwd(String devPwd) {
        this.devPwd = devPwd;
    }

    public String getDevUser() {
        return devUser;
    }

    public void setDevUser(String devUser) {
        this.devUser = devUser;
    }

    public String getTpdNo() {
        return tpdNo;
    }

    public void setTpdNo(String tpdNo) {
        this.tpdNo = tpdNo;
    }
}
