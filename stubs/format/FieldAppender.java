// String-building helper standing in for stripped code: does its plain work with the marker "FieldAppender#id" for each hidden part; decodes nothing.
package format;

public final class FieldAppender {

    public static void appendField(byte[] bytes, int id, StringBuilder sb, Object value) {
        sb.append("FieldAppender#" + id).append(value);
    }
}
