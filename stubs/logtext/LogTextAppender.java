// String-building helper standing in for stripped code: does its plain work with the marker "LogTextAppender#id" for each hidden part; decodes nothing.
package logtext;

public final class LogTextAppender {

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("LogTextAppender#" + id).append(value);
    }

    public static String finishDecoded(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("LogTextAppender#" + id).toString();
    }
}
