// String-building helper standing in for stripped code: does its plain work with the marker "TextAppender#id" for each hidden part; decodes nothing.
package textutil;

public final class TextAppender {

    public static void append(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("TextAppender#" + id).append(value);
    }
}
