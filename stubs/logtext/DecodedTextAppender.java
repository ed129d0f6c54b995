// String-building helper standing in for stripped code: does its plain work with the marker "DecodedTextAppender#id" for each hidden part; decodes nothing.
package logtext;

public final class DecodedTextAppender {

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("DecodedTextAppender#" + id).append(value);
    }
}
