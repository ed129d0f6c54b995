// String-building helper standing in for stripped code: does its plain append/join/log work; its calls carry no hidden part; decodes nothing.
package helper;

public final class StringLogHelper {

    public static void logAppended(StringBuilder sb, int value, String value2) {
        System.out.println(value2 + ": " + sb.append(value));
    }

    public static void logAppended(StringBuilder sb, Object value, String value2) {
        System.out.println(value2 + ": " + sb.append(value));
    }
}
