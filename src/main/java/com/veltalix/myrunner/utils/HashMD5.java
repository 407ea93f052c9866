package com.veltalix.myrunner.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MD5 helpers: request signatures and address hashes.
 */
public final class HashMD5 {

    private HashMD5() {
    }

    /**
     * Signature of a request: the lowercase hex MD5 of the parameters whose value is neither null
     * nor empty, written as "k=v" and joined with "&" in the map's order, followed directly by
     * the key. For example {a=1, b=null, c=x} with key "K" hashes "a=1&c=xK".
     */
    public static String getSignature(LinkedHashMap<String, String> params, String key) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                // An empty value is left out like a missing one, so both give the same signature.
                if (value == null || value.isEmpty()) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                // Keys and values go in unescaped, exactly as given.
                query.append(entry.getKey()).append('=').append(value);
            }
        }
        // With a null key the hash covers the parameters alone.
        if (key != null) {
            query.append(key);
        }
        return getHash(query.toString());
    }

    /** Lowercase hex MD5 of the UTF-8 bytes of the text (null counts as ""). */
    public static String getHash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text != null ? text : "").getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two lowercase hex digits with any leading zero kept (0x0A gives
                // "0a"), so the result is always 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected.
            throw new IllegalStateException("MD5 is not available", e);
        }
    }
}
