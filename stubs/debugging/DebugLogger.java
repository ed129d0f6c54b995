// String-building helper standing in for stripped code: does its plain work with the marker "DebugLogger#id" for each hidden part; decodes nothing.
package debugging;

public final class DebugLogger {

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("DebugLogger#" + id).append(value).toString();
    }

    public static String buildMessage(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("DebugLogger#" + id).append(error).toString();
    }
}
