// String-building helper standing in for stripped code: does its plain append/join/log work; its calls carry no hidden part; decodes nothing.
package text;

public final class DebugLogger {

    public static String concat(StringBuilder sb, Object value, String value2) {
        return sb.append(value).append(value2).toString();
    }
}
