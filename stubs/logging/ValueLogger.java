// String-building helper standing in for stripped code: does its plain append/join/log work; its calls carry no hidden part; decodes nothing.
package logging;

public final class ValueLogger {

    public static void log(StringBuilder sb, Object value, String value2) {
        System.out.println(value2 + ": " + sb.append(value));
    }
}
