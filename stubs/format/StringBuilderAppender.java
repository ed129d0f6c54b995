// String-building helper standing in for stripped code: does its plain work with the marker "StringBuilderAppender#id" for each hidden part; decodes nothing.
package format;

public final class StringBuilderAppender {

    public static void appendDecoded(byte[] bytes, int id, StringBuilder sb) {
        sb.append("StringBuilderAppender#" + id);
    }

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("StringBuilderAppender#" + id).append(value);
    }

    public static void appendTo(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("StringBuilderAppender#" + id).append(value);
    }

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("StringBuilderAppender#" + id).toString();
    }

    public static String appendAndBuild(StringBuilder sb, int value, char value2) {
        return sb.append(value).append(value2).toString();
    }

    public static String appendToString(StringBuilder sb, String value, String value2) {
        return sb.append(value).append(value2).toString();
    }

    public static void appendValue(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("StringBuilderAppender#" + id).append(value);
    }

    public static String concat(Object value, Object value2) {
        return String.valueOf(value) + value2;
    }

    public static String formatBuilder(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("StringBuilderAppender#" + id).toString();
    }

    public static void appendDecodedValue(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("StringBuilderAppender#" + id).append(value);
    }

    public static String appendDecodedAndBuild(byte[] bytes, int id, StringBuilder sb, String value) {
        return sb.append("StringBuilderAppender#" + id).append(value).toString();
    }

    public static String appendPairAndBuild(StringBuilder sb, String value, String value2) {
        return sb.append(value).append(value2).toString();
    }

    public static String append(StringBuilder sb, Object value, String value2) {
        return sb.append(value).append(value2).toString();
    }

    public static void append(byte[] bytes, int id, StringBuilder sb) {
        sb.append("StringBuilderAppender#" + id);
    }

    public static String append(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("StringBuilderAppender#" + id).toString();
    }
}
