// String-building helper standing in for stripped code: does its plain work with the marker "LogFormatter#id" for each hidden part; decodes nothing.
package logformat;

/**
 * Ignores every byte array; the String-returning methods give the builder's whole text, including
 * anything it held before the call.
 */
public final class LogFormatter {

    public static void appendValue(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("LogFormatter#" + id).append(value);
    }

    public static String appendDecodedAndBuild(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("LogFormatter#" + id).append(value).toString();
    }

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("LogFormatter#" + id).append(value).toString();
    }

    public static void appendWithLong(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("LogFormatter#" + id).append(value);
    }

    public static String finish(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("LogFormatter#" + id).append(value).toString();
    }

    public static String build(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("LogFormatter#" + id).append(value).toString();
    }
}
