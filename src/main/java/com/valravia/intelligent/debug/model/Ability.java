/*
 * Serializable bean for one row of a device's ability table, tied to a device by mainframe code
 * and device id, with only getters and setters.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

/**
 * One row of the ability table: a device's ctl, status or const keyword. For a const the value is kept in sigtype.
 */
public class Ability implements Serializable {

    /**
     * Fixed serialVersionUID, so serialized rows stay readable while the fields are unchanged;
     * change it when fields change in a way older data cannot be read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Together with deviceId, names the device on a given mainframe that this row describes.
     */
    private String mainframeCode;
    private int deviceId;
    private String attribute;
    private String keyword;
    private String type;
    /**
     * Holds the constant's value when the row is a const, so callers read the value here rather
     * than from a field of its own.
     */
    private String sigtype;
    private String interval;

    public String getMainframeCode() {
        return mainframeCode;
    }

    public void setMainframeCode(String mainframeCode) {
        this.mainframeCode = mainframeCode;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSigtype() {
        return sigtype;
    }

    public void setSigtype(String sigtype) {
        this.sigtype = sigtype;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
