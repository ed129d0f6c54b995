// String-building helper standing in for stripped code: does its plain work with the marker "DebugLogger#id" for each hidden part; decodes nothing.
package logformat;

public final class DebugLogger {

    public static String appendStringAndBuild(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("DebugLogger#" + id).append(value).toString();
    }
}
