package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's SpeechError: a session's error code (10118 = nothing was said).
 */
public class SpeechError {

    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
