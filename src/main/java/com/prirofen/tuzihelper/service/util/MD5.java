/*
 * Hashes a string to a 32-character lower-case hex MD5 digest.
 */
package com.prirofen.tuzihelper.service.util;

import java.security.MessageDigest;

public class MD5 {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of str; "" if the digest is not available.
     */
    public static String MD5(String str) {
        StringBuilder hex = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so it never prints as negative, and
                // %02x keeps leading zeros, e.g. 5 gives "05".
                hex.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex.toString();
    }
}
