// String-building helper standing in for stripped code: does its plain work with the marker "LabeledLongAppender#id" for each hidden part; decodes nothing.
package textbuilder;

public final class LabeledLongAppender {

    public static void append(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("LabeledLongAppender#" + id).append(value);
    }
}
