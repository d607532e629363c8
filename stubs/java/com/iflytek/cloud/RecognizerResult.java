package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's RecognizerResult: one recognised sentence as JSON
 * ({"sn":n,"ls":last,"ws":[{"cw":[{"w":word}]},…]}).
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
