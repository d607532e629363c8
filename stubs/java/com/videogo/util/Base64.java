package com.videogo.util;

/**
 * Stand-in for the camera cloud SDK's Base64 helper: hands on to android.util.Base64.
 */
public class Base64 {

    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
