// String-building helper standing in for stripped code: does its plain work with the marker "LogFormatter#id" for each hidden part; decodes nothing.
package logging;

public final class LogFormatter {

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("LogFormatter#" + id).append(value).toString();
    }

    public static void log(byte[] bytes, int id, String value) {
        System.out.println("LogFormatter#" + id + ": " + value);
    }

    public static String appendDecoded(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("LogFormatter#" + id).append(value).toString();
    }
}
