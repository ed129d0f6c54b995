// String-building helper standing in for stripped code: does its plain work with the marker "StringBuilderAppender#id" for each hidden part; decodes nothing.
package builderappend;

public final class StringBuilderAppender {

    public static void appendInt(int id, byte[] bytes, StringBuilder sb, int value) {
        sb.append("StringBuilderAppender#" + id).append(value);
    }

    public static void appendString(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("StringBuilderAppender#" + id).append(value);
    }
}
