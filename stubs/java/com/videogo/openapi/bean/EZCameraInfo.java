package com.videogo.openapi.bean;

import java.io.Serializable;

/**
 * Stand-in for the camera cloud SDK's camera record: one camera (channel) of a device.
 */
public class EZCameraInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String deviceSerial;
    private final int cameraNo;
    private final String cameraName;

    public EZCameraInfo(String deviceSerial, int cameraNo, String cameraName) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.cameraName = cameraName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /** The camera's channel on its device, from 1. */
    public int getCameraNo() {
        return cameraNo;
    }

    public String getCameraName() {
        return cameraName;
    }
}
