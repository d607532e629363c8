/*
 * Wraps two native libraries, loaded when the class initializes, that encrypt and decrypt byte
 * arrays and register the fixed KEY.
 */
package com.valravia.intelligent.decrypt;

public class DecryptUtil {
    public static final String KEY = "YOUR_DECRYPT_LICENSE_KEY";

    static {
        System.loadLibrary("decrypt");
        System.loadLibrary("androiddecrypt");
    }

    public native static String Decrypt(byte[] infile, int len);

    public native static byte[] Encrypt(byte[] infile, int len);

    public native static int Register(String key);

    public static int RegisterKey() {
        return Register(KEY);
    }

    public static byte[] EncryptStr(byte[] str) {
        // The whole array is passed by handing over str.length, so a null array throws
        // NullPointerException before the native call is reached.
        return Encrypt(str, str.length);
    }

    public static String DecryptByte(byte[] str) {
        return Decrypt(str, str.length);
    }
}
