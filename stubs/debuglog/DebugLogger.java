// String-building helper standing in for stripped code: does its plain work with the marker "DebugLogger#id" for each hidden part; decodes nothing.
package debuglog;

public final class DebugLogger {

    public static String formatMessage(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("DebugLogger#" + id).append(value).toString();
    }

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("DebugLogger#" + id).append(value).toString();
    }
}
