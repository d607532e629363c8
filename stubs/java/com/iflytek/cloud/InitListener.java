package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's InitListener: told the recogniser's start-up code (0 = ready).
 */
public interface InitListener {

    void onInit(int code);
}
