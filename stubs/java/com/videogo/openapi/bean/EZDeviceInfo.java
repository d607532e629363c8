package com.videogo.openapi.bean;

import java.util.List;

/**
 * Stand-in for the camera cloud SDK's device record: one device on the account and its cameras.
 */
public class EZDeviceInfo {

    private final String deviceSerial;
    private final String deviceName;
    private final int cameraNum;
    private final int isEncrypt;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceSerial, String deviceName, int cameraNum, int isEncrypt, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        this.cameraNum = cameraNum;
        this.isEncrypt = isEncrypt;
        this.cameraInfoList = cameraInfoList;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getCameraNum() {
        return cameraNum;
    }

    /** 1 when the device's video is encrypted with its verification code. */
    public int getIsEncrypt() {
        return isEncrypt;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
