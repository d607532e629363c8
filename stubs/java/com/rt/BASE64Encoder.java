package com.rt;

import java.util.Base64;

/**
 * Stand-in for the outside com.rt Base64 encoder: hands on to the JDK's java.util.Base64.
 */
public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
