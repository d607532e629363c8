/*
 * Holds one host's settings as a mutable bean: an identifying code and numeric id, a display name,
 * a local and an internet address each paired with its own port, admin login name and password, a
 * connection type and an onlyLocal flag. Every getter returns its field as stored and every setter
 * overwrites it with no checks, so any value, including null for the boxed and String fields, is
 * kept exactly as given.
 */
package com.valravia.intelligent.debug.model;

/**
 \brief 主机配置信息*/
public class Mainframe {

    /**
     * onlyLocal is a primitive, so a new instance reports false until setOnlyLocal is called.
     */
    private boolean onlyLocal;

    public boolean isOnlyLocal() {
        return onlyLocal;
    }

    public void setOnlyLocal(boolean onlyLocal) {
        this.onlyLocal = onlyLocal;
    }

    /**
     \brief 主机代码 */
    private String mainframeCode;
    /**
     * id and the two ports are boxed Integer values, so they start as null and may stay null;
     * unboxing one into an int without a null check throws NullPointerException.
     */
    private Integer id;
    private String mainframeName;
    private String localAddress;
    private String internetAddress;

    private Integer localPort;
    private Integer internetPort;
    private String adminName;
    private String adminPassword;
    /**
     * 连接方式
     */
    private int connType;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMainframeCode() {
        return mainframeCode;
    }

    public void setMainframeCode(String mainframeCode) {
        this.mainframeCode = mainframeCode;
    }

    public String getMainframeName() {
        return mainframeName;
    }

    public void setMainframeName(String mainframeName) {
        this.mainframeName = mainframeName;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public String getInternetAddress() {
        return internetAddress;
    }

    public void setInternetAddress(String internetAddress) {
        this.internetAddress = internetAddress;
    }

    public Integer getLocalPort() {
        return localPort;
    }

    public void setLocalPort(Integer localPort) {
        this.localPort = localPort;
    }

    public Integer getInternetPort() {
        return internetPort;
    }

    public void setInternetPort(Integer internetPort) {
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

    public int getConnType() {
        return connType;
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }
}
