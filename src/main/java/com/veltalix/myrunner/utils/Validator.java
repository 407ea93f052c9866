package com.veltalix.myrunner.utils;

import org.json.JSONObject;

/**
 * Lenient readers of JSON values.
 */
public final class Validator {

    private Validator() {
    }

    /**
     * The value as text ("" when the key is missing or null); objects and arrays come back as
     * their JSON text.
     */
    public static String validateStr(JSONObject json, String key) {
        // isNull is true both for a missing key and for JSON null.
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        Object value = json.opt(key);
        return value != null ? String.valueOf(value) : "";
    }

    /** The value as a number; 0 when it is missing, null or not a number. */
    public static double validateDouble(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return 0d;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // Numeric text such as " 12.5 " is read. "true" and other text give 0, while "NaN" and
            // "Infinity" parse to those values.
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
