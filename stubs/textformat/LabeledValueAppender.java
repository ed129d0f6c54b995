// String-building helper standing in for stripped code: does its plain work with the marker "LabeledValueAppender#id" for each hidden part; decodes nothing.
package textformat;

public final class LabeledValueAppender {

    public static void append(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("LabeledValueAppender#" + id).append(value);
    }
}
