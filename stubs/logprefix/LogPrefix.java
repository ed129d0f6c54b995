// String-building helper standing in for stripped code: does its plain work with the marker "LogPrefix#id" for each hidden part; decodes nothing.
package logprefix;

public final class LogPrefix {

    public static void append(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("LogPrefix#" + id).append(value);
    }
}
