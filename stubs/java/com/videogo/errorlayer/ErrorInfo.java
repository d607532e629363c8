package com.videogo.errorlayer;

/**
 * Stand-in for the camera cloud SDK's error report, the obj of a failed player message.
 */
public class ErrorInfo {

    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
