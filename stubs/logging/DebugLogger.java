// String-building helper standing in for stripped code: does its plain work with the marker "DebugLogger#id" for each hidden part; decodes nothing.
package logging;

/**
 * Ignores each byte array; log only prints to standard output and touches no builder, while the
 * other methods append to the builder and return its whole text.
 */
public final class DebugLogger {

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("DebugLogger#" + id).append(value).toString();
    }

    public static void log(byte[] bytes, int id, Object value) {
        System.out.println("DebugLogger#" + id + ": " + value);
    }

    public static String format(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("DebugLogger#" + id).append(value).toString();
    }

    public static String append(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("DebugLogger#" + id).append(value).toString();
    }

    public static String buildMessage(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("DebugLogger#" + id).append(value).toString();
    }

    public static String errorText(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("DebugLogger#" + id).append(error).toString();
    }

    public static String errorDetail(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("DebugLogger#" + id).append(error).toString();
    }

    public static String buildError(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("DebugLogger#" + id).append(error).toString();
    }
}
