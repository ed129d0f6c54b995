// String-building helper standing in for stripped code: does its plain work with the marker "LongMessageBuilder#id" for each hidden part; decodes nothing.
package logformat;

public final class LongMessageBuilder {

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("LongMessageBuilder#" + id).append(value);
    }
}
