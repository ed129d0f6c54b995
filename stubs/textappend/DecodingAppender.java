// String-building helper standing in for stripped code: does its plain work with the marker "DecodingAppender#id" for each hidden part; decodes nothing.
package textappend;

public final class DecodingAppender {

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, int value) {
        sb.append("DecodingAppender#" + id).append(value);
    }
}
