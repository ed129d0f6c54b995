// String-building helper standing in for stripped code: does its plain append/join/log work; its calls carry no hidden part; decodes nothing.
package urls;

public final class StringMatcher {

    public static String buildUrl(Object value, Object value2) {
        return String.valueOf(value) + value2;
    }
}
