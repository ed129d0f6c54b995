// String-building helper standing in for stripped code: does its plain work with the marker "LabelAppender#id" for each hidden part; decodes nothing.
package text;

public final class LabelAppender {

    public static void appendLabel(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("LabelAppender#" + id).append(value);
    }
}
