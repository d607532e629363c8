package com.baidu.location;

/**
 * Stand-in for the location SDK's LocationClientOption: how often to locate (scan span in ms;
 * under 1000 = once) and whether a fix carries the address.
 */
public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving
    }

    private LocationMode locationMode;
    private String coorType;
    private int scanSpan;
    private boolean isNeedAddress;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
