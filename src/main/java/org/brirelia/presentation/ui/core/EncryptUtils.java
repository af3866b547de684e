/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as hex text.
 */
package org.brirelia.presentation.ui.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * MD5 of the UTF-8 text as lower-case hex; null if MD5 is unavailable.
     */
    public static String md5(String text) {
        try {
            // A null text throws NullPointerException here; only the missing-algorithm case is
            // caught.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %x prints a negative Byte as unsigned, so -1 gives ff and 10 gives 0a; each byte
                // adds two digits, 32 in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
