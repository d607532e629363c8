package com.videogo.exception;

/**
 * Stand-in for the camera cloud SDK's checked exception: a call the cloud could not answer.
 */
public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}
