// String-building helper standing in for stripped code: does its plain work with the marker "DecodedAppender#id" for each hidden part; decodes nothing.
package builder;

public final class DecodedAppender {

    public static void appendDecoded(byte[] bytes, int id, StringBuilder sb) {
        sb.append("DecodedAppender#" + id);
    }

    public static void appendWithText(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("DecodedAppender#" + id).append(value);
    }

    public static void appendWithNumber(int id, byte[] bytes, StringBuilder sb, int value) {
        sb.append("DecodedAppender#" + id).append(value);
    }
}
