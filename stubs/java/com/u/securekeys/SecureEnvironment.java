package com.u.securekeys;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the SecureKeys library, which would decode the app's hidden strings. It decodes
 * nothing: it returns the text that ProcessedMap stores under the key's SHA-256 hex, still encoded,
 * used only as an opaque name, or the key itself where nothing is stored.
 */
public final class SecureEnvironment {

    private SecureEnvironment() {
    }

    public static String getString(String key) {
        Object stored = ProcessedMap.retrieve().get(sha256Hex(key));
        return stored != null ? (String) stored : key;
    }

    private static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
