package com.mbridge.msdk.foundation.tools;

/** Small string helpers of the SDK. */
public final class StringUtils {
    private StringUtils() {
    }

    /** Where the query of a URL starts: 0 when it has no '?'. */
    public static int codeOf(String url) {
        if (url == null) return 0;
        int i = url.indexOf('?');
        return i < 0 ? 0 : i;
    }

    /** The number of characters of a string (0 for null). */
    public static int count(String s) {
        return s == null ? 0 : s.length();
    }

    public static String convert(String s) {
        return s == null ? "" : s.trim();
    }

    /** The text trimmed ("" for null): the form a page is hashed in. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }
    /** A query parameter of url, or null. */
    public static String getQueryParameter(String url, String key) {
        try {
            return url == null || key == null ? null : android.net.Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }
}
