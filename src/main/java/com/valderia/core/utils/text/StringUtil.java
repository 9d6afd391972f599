package com.valderia.core.utils.text;

public class StringUtil {

    /**
     * True for null, "" or only whitespace.
     */
    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for null or "" (whitespace counts as content).
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Same as isEmpty: true for null or "".
     */
    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    /**
     * Null-safe equals: two nulls are equal, null and a string are not.
     */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
