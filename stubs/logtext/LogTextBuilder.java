// String-building helper standing in for stripped code: does its plain work with the marker "LogTextBuilder#id" for each hidden part; decodes nothing.
package logtext;

public final class LogTextBuilder {

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("LogTextBuilder#" + id).append(value);
    }

    public static StringBuilder create(String value) {
        return new StringBuilder().append(value);
    }

    public static void appendValue(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("LogTextBuilder#" + id).append(value);
    }

    public static String appendValueAndBuild(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("LogTextBuilder#" + id).append(value).toString();
    }
}
