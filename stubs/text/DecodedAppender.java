// String-building helper standing in for stripped code: does its plain work with the marker "DecodedAppender#id" for each hidden part; decodes nothing.
package text;

public final class DecodedAppender {

    public static void append(byte[] bytes, int id, StringBuilder sb) {
        sb.append("DecodedAppender#" + id);
    }
}
