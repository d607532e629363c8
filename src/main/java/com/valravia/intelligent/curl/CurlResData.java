package com.valravia.intelligent.curl;

/**
 * What the native Post hands back: libcurl's result code (0 = done) and the reply body.
 */
public class CurlResData {

    private int res;
    private byte[] data;

    public CurlResData(int res, byte[] data) {
        this.res = res;
        this.data = data;
    }

    public int getRes() {
        return res;
    }

    public byte[] getData() {
        return data;
    }
}
