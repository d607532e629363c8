/*
 * Extends BaseModel to carry a list of NvrInfo entries, and defines NvrInfo, which describes one
 * network video recorder: its id, owning host code, brand as an int, name, local address with a
 * local and an internet port, and login name and password. All members are plain accessors with no
 * checks. NvrInfo is also the element type of the NVR list in MainframeConfig, so the same record
 * shape travels either in this wrapper or inside a host configuration.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

public class Nvr extends BaseModel {

    /**
     * Java serialization uses this serialVersionUID only when Nvr is serializable, and Nvr itself
     * implements no interface, so that can come only through BaseModel.
     */
    private static final long serialVersionUID = 1L;

    private List<NvrInfo> nvrs;

    public List<NvrInfo> getNvrs() {
        return nvrs;
    }

    public void setNvrs(List<NvrInfo> nvrs) {
        this.nvrs = nvrs;
    }

    /**
     \brief NVR信息 */
    public static class NvrInfo implements Serializable{

        /**
         * NVR_ID
         */
        private int nvrId;
        /**
         *主机代码
         */
        private String mainframeCode;
        /**
         \brief NVR的品牌 */
        private int brand;
        /**
         \brief NVR的名称*/
        private String nvrName;
        /**
         * Although it sits among the fields, this is static and belongs to no instance; fixing it
         * at 1 keeps serialized NvrInfo objects readable after compatible field changes.
         */
        private static final long serialVersionUID = 1L;

        /**
         \brief NVR的IP*/
        private String localAddress;
        /**
         \brief NVR的本地端口号 */
        private int localPort;
        /**
         \brief NVR的广域端口号  */
        private int internetPort;
        /* NVR的用户名*/
        private String adminName;
        /* NVR的密码*/
        private String adminPassword;

        /**
         * nvrId, brand and both ports are primitives, so an entry whose values are never set
         * reports 0 for each rather than null.
         */
        public int getNvrId() {
            return nvrId;
        }

        public void setNvrId(int nvrId) {
            this.nvrId = nvrId;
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

        public String getNvrName() {
            return nvrName;
        }

        public void setNvrName(String nvrName) {
            this.nvrName = nvrName;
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
}
