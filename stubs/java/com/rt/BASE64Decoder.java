package com.rt;

import java.io.IOException;
import java.util.Base64;

/**
 * Stand-in for the outside com.rt Base64 decoder: hands on to the JDK's java.util.Base64 (MIME,
 * so line breaks in the text are skipped).
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
