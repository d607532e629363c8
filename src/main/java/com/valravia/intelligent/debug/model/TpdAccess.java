/*
 * Describes one supported device model and the library that drives it: vendor id, device type,
 * model, a name and an English name, protocol id and protocol version, vendor name, the library's
 * version, file name, download address and MD5, plus app and ICS version strings. TpdAccessList
 * wraps a list of these in a BaseModel. Every member only stores or returns its value; nothing
 * here fetches the library or checks its MD5.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

public class TpdAccess implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * id, vendorId, tpdType and protocolId are primitive ints, so an entry built without them
     * reports 0 for each.
     */
    private int id;
    /**
     * 设备品牌ID
     */
    private int vendorId;
    /**
     * 设备类型
     */
    private int tpdType;
    /**
     * 设备型号
     */
    private String tpdModel;
    /**
     * 设备名字
     */
    private String tpdName;
    /**
     * 设备名字-英文
     */
    private String tpdNameEn;
    /**
     * 协议ID
     */
    private int protocolId;
    /**
     * 设备库的版本
     */
    private String libVer;
    /**
     * 协议版本
     */
    private String protocol;
    /**
     * 厂商名字
     */
    private String vendor;
    /**
     * 库的MD5
     */
    private String libMd5;
    /**
     * 下载库的地址
     */
    private String libUrl;
    /**
     * 库名
     */
    private String libName;
    /**
     * app版本
     */
    private String appVer;
    /**
     * ICS版本
     */
    private String icsVer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getTpdType() {
        return tpdType;
    }

    public void setTpdType(int tpdType) {
        this.tpdType = tpdType;
    }

    public String getTpdModel() {
        return tpdModel;
    }

    public void setTpdModel(String tpdModel) {
        this.tpdModel = tpdModel;
    }

    public String getTpdName() {
        return tpdName;
    }

    public void setTpdName(String tpdName) {
        this.tpdName = tpdName;
    }

    public String getTpdNameEn() {
        return tpdNameEn;
    }

    public void setTpdNameEn(String tpdNameEn) {
        this.tpdNameEn = tpdNameEn;
    }

    /**
     * protocolId holds a number while the protocol field holds the protocol version as text; they
     * are set separately and nothing here keeps them consistent.
     */
    public int getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }

    public String getLibVer() {
        return libVer;
    }

    public void setLibVer(String libVer) {
        this.libVer = libVer;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * The MD5 is returned as stored; a caller comparing it with a computed digest must match its
     * case and text form itself, since this class does not normalise it.
     */
    public String getLibMd5() {
        return libMd5;
    }

    public void setLibMd5(String libMd5) {
        this.libMd5 = libMd5;
    }

    public String getLibUrl() {
        return libUrl;
    }

    public void setLibUrl(String libUrl) {
        this.libUrl = libUrl;
    }

    public String getLibName() {
        return libName;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getIcsVer() {
        return icsVer;
    }

    public void setIcsVer(String icsVer) {
        this.icsVer = icsVer;
    }

    /**
     * TpdAccessList is a static nested class, so it can be built without any TpdAccess instance;
     * it keeps the list it is given and returns that same list, not a copy.
     */
    public static class TpdAccessList extends BaseModel implements Serializable{
        private static final long serialVersionUID = 1L;
        private List<TpdAccess> tpdAccessList;

        public List<TpdAccess> getTpdAccessList() {
            return tpdAccessList;
        }

        public void setTpdAccessList(List<TpdAccess> tpdAccessList) {
            this.tpdAccessList = tpdAccessList;
        }
    }


}
