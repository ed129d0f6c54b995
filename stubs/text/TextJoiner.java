// String-building helper standing in for stripped code: does its plain append/join/log work; its calls carry no hidden part; decodes nothing.
package text;

public final class TextJoiner {

    public static String join(Object value, String value2) {
        return String.valueOf(value) + value2;
    }
}
