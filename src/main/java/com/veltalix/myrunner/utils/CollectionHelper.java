package com.veltalix.myrunner.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between a list of strings and one string: the stored form joins the items with ","
 * (e.g. the additive ids of a cart row), the display form with ", ".
 */
public final class CollectionHelper {
    private static final String STORED_SEPARATOR = ",";
    private static final String DISPLAY_SEPARATOR = ", ";

    private CollectionHelper() {
    }

    /** Joins the items: with ", " for display when forDisplay is true, with "," otherwise. */
    public static String convertListToString(List<String> items, boolean forDisplay) {
        // A null or empty list gives "".
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            // Blank items are dropped, and the separator goes only between kept items, so ["a", "
            // ", "b"] gives "a,b" with no doubled comma.
            if (item == null || item.trim().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(forDisplay ? DISPLAY_SEPARATOR : STORED_SEPARATOR);
            }
            // Stored items are trimmed so they read back unchanged; display items keep their own
            // spacing.
            sb.append(forDisplay ? item : item.trim());
        }
        return sb.toString();
    }

    /** Splits the stored form back into a new mutable list; "" or null gives an empty list. */
    public static List<String> convertStringToList(String text) {
        List<String> items = new ArrayList<>();
        if (text == null) {
            return items;
        }
        // split takes a regular expression. "," matches literally, but a separator such as "|" or
        // "." would need quoting.
        for (String item : text.split(STORED_SEPARATOR)) {
            // Spaces and empty pieces are discarded: "1, 2,,3" gives [1, 2, 3].
            String trimmed = item.trim();
            if (!trimmed.isEmpty()) {
                items.add(trimmed);
            }
        }
        return items;
    }
}
