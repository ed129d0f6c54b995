// String-building helper standing in for stripped code: does its plain work with the marker "LogFormatter#id" for each hidden part; decodes nothing.
package formatting;

public final class LogFormatter {

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("LogFormatter#" + id).append(value).toString();
    }

    public static String format(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("LogFormatter#" + id).append(value).toString();
    }
}
