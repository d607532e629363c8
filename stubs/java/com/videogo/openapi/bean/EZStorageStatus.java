package com.videogo.openapi.bean;

/**
 * Stand-in for the camera cloud SDK's storage card state of a device.
 */
public class EZStorageStatus {

    private final int status;

    public EZStorageStatus(int status) {
        this.status = status;
    }

    /** 0 normal, 1 card error, 2 not formatted, 3 formatting. */
    public int getStatus() {
        return status;
    }
}
