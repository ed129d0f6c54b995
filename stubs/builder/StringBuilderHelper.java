// String-building helper standing in for stripped code: does its plain work with the marker "StringBuilderHelper#id" for each hidden part; decodes nothing.
package builder;

public final class StringBuilderHelper {

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static void append(byte[] bytes, int id, StringBuilder sb, String value) {
        sb.append("StringBuilderHelper#" + id).append(value);
    }
}
