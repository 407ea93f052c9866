package com.veltalix.myrunner.utils;

import android.text.Editable;

/**
 * Phone input mask. In a mask like "+7 (___) ___-__-__" each "_" is a slot for one digit and the
 * rest is fixed text; the digits of the text before the first slot (here "7") are the dialing
 * code, which is part of the number. The formatted text always has the mask's length, with "_"
 * left in the empty slots, and the caret belongs at the first empty slot.
 */
public class InputMask {
    private static final char SLOT = '_';

    private static final String GERMAN_MASK_SHORT = "+49 (___) ___-____";
    private static final String GERMAN_MASK_LONG = "+49 (___) ____-____";
    private static final String ESTONIAN_MASK_SHORT = "+372 ___-____";
    private static final String ESTONIAN_MASK_LONG = "+372 ____-____";

    private final String mask;
    /** Mask text before the first slot, e.g. "+7 (". */
    private final String prefix;
    /** Digits of the prefix (the dialing code), e.g. "7". */
    private final String prefixDigits;
    private final String newText;

    /**
     * @param mask          the mask, "_" for each digit
     * @param initialDigits digits to fill in, with or without the leading dialing code; "" for none
     */
    public InputMask(String mask, String initialDigits) {
        this.mask = mask != null ? mask : "";
        int first = this.mask.indexOf(SLOT);
        // A mask with no slot is all prefix, and format returns it unchanged.
        this.prefix = first >= 0 ? this.mask.substring(0, first) : this.mask;
        this.prefixDigits = digits(prefix);
        String digits = digits(initialDigits);
        // The code is removed once when present, so "79161234567" and "9161234567" both give "+7
        // (916) 123-45-67" with the example mask.
        if (!prefixDigits.isEmpty() && digits.startsWith(prefixDigits)) {
            digits = digits.substring(prefixDigits.length());
        }
        this.newText = format(digits);
    }

    /** The mask filled with the initial digits. */
    public String getNewText() {
        return newText;
    }

    /** Caret position: the first empty slot of the text, or the text's length when it is full. */
    public int getSelection(String text) {
        if (text == null) {
            return 0;
        }
        int index = text.indexOf(SLOT);
        // A full text has no "_", so the caret goes to the end.
        return index >= 0 ? index : text.length();
    }

    /**
     * The text formatted again after an edit. A deletion that removed only fixed text (a bracket,
     * dash or space) removes the last digit instead, so backspace always deletes a digit.
     */
    public String afterTextChangedSetText(String before, Editable now) {
        String nowText = now != null ? now.toString() : "";
        String digits = userDigits(nowText);
        // The text shrank but the slot digits did not change, so the deletion hit fixed text. For
        // example, deleting the "-" in "+7 (916) 123-4_-__" leaves 9161234, which becomes 916123.
        if (before != null && nowText.length() < before.length() && !digits.isEmpty()
                && digits.equals(userDigits(before))) {
            digits = digits.substring(0, digits.length() - 1);
        }
        return format(digits);
    }

    /** Caret position for the text returned by afterTextChangedSetText. */
    public int afterTextChangedSetSelection(String text) {
        return getSelection(text);
    }

    /**
     * Mask for a German number (digits start with "49"): 10 digits after the code, or 11 once
     * that many are typed.
     */
    public String getGermanMask(String digits) {
        // For example, "4915112345678" has 11 digits after "49" and gets the long mask.
        return significantLength(digits, "49") >= 11 ? GERMAN_MASK_LONG : GERMAN_MASK_SHORT;
    }

    /**
     * Mask for an Estonian number (digits start with "372"): 7 digits after the code, or 8 once
     * that many are typed.
     */
    public String getEstMask(String digits) {
        return significantLength(digits, "372") >= 8 ? ESTONIAN_MASK_LONG : ESTONIAN_MASK_SHORT;
    }

    /**
     * Digits are counted without the code when they start with it, and all digits are counted
     * otherwise.
     */
    private static int significantLength(String digits, String code) {
        String d = digits(digits);
        return d.startsWith(code) ? d.length() - code.length() : d.length();
    }

    /** The digits typed into the slots: the text's digits without the dialing code. */
    private String userDigits(String text) {
        if (text == null) {
            return "";
        }
        // With the prefix intact, its digits are skipped by position, so a first slot digit equal
        // to the code is kept.
        if (!prefix.isEmpty() && text.startsWith(prefix)) {
            return digits(text.substring(prefix.length()));
        }
        // The prefix was edited: take all digits and drop a leading dialing code.
        String digits = digits(text);
        if (!prefixDigits.isEmpty() && digits.startsWith(prefixDigits)) {
            digits = digits.substring(prefixDigits.length());
        }
        return digits;
    }

    /** The mask with the digits in its slots (extra digits dropped) and "_" in the rest. */
    private String format(String digits) {
        StringBuilder sb = new StringBuilder(mask.length());
        int next = 0;
        for (int i = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            if (c == SLOT) {
                // Digits beyond the last slot are dropped, so the text never grows past the mask's
                // length.
                sb.append(next < digits.length() ? digits.charAt(next++) : SLOT);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D+", "");
    }
}
