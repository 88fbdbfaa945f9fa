package com.cyvotia.app393485.a;

/**
 * Helpers for strings.
 *
 */
public final class Strings {

    /**
     * Checks whether a string is null or contains only whitespace.
     * @param text The string to check.
     * @return true if the string is null, empty or whitespace only
     */
    public static final boolean isBlank(String text) {
        // Trimming first means a string of only spaces counts as blank.
        return text == null || text.trim().length() == 0;
    }

    /**
     * Checks whether a string is blank or the text "null".
     * @param text The string to check.
     * @return true if the string is blank or equals "null" ignoring case and surrounding whitespace
     */
    public static final boolean isBlankOrNull(String text) {
        // Input such as " NULL " also counts, so the literal text "null" is treated like a missing
        // value.
        return isBlank(text) ? true : text.trim().equalsIgnoreCase("null");
    }
}
