// String-building helper standing in for stripped code: does its plain work with the marker "StringBuilderAppender#id" for each hidden part; decodes nothing.
package appender;

public final class StringBuilderAppender {

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("StringBuilderAppender#" + id).toString();
    }

    public static void appendWithString(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("StringBuilderAppender#" + id).append(value);
    }

    public static void appendWithInt(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("StringBuilderAppender#" + id).append(value);
    }

    public static void append(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("StringBuilderAppender#" + id).append(value);
    }
}
