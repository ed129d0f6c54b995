// String-building helper standing in for stripped code: does its plain append/join/log work; its calls carry no hidden part; decodes nothing.
package strings;

public final class StringBuilderAppender {

    public static String concat(Object value, String value2) {
        return String.valueOf(value) + value2;
    }
}
