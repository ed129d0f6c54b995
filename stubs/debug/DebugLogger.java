// String-building helper standing in for stripped code: does its plain work with the marker "DebugLogger#id" for each hidden part; decodes nothing.
package debug;

public final class DebugLogger {

    public static String appendDecoded(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("DebugLogger#" + id).append(error).toString();
    }

    public static void log(byte[] bytes, int id, Object value) {
        System.out.println("DebugLogger#" + id + ": " + value);
    }

    public static String buildKey(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("DebugLogger#" + id).append(value).toString();
    }

    public static String formatError(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("DebugLogger#" + id).append(error).toString();
    }

    public static String formatCause(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("DebugLogger#" + id).append(error).toString();
    }

    public static String buildMessage(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("DebugLogger#" + id).append(error).toString();
    }

    public static String composeMessage(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("DebugLogger#" + id).append(error).toString();
    }
}
