// String-building helper standing in for stripped code: does its plain work with the marker "DebugLogger#id" for each hidden part; decodes nothing.
package logs;

public final class DebugLogger {

    public static String formatError(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("DebugLogger#" + id).append(error).toString();
    }

    public static String describeError(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("DebugLogger#" + id).append(error).toString();
    }
}
