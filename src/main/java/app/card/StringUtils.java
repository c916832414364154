/*
 * String helpers for card input: stripping whitespace and slashes, bounds-checked substrings, and
 * a character test at an index.
 */
package app.card;

public class StringUtils {
    public static String stripSpacesAndSlashes(String str) {
        return str.replaceAll("\\s+", "").replaceAll("/", "");
    }

    public static String safeSubstring(String str, int start, int end) {
        // Bad bounds give "" instead of throwing, e.g. ("4242", 2, 5) since 5 > 4.
        if (str == null || str.isEmpty() || start < 0 || start >= end || end > str.length()) {
            return "";
        }
        return str.substring(start, end);
    }

    public static boolean isCharAt(String str, Character c, int position) {
        return position >= 0 && position < str.length() && str.charAt(position) == c;
    }
}
