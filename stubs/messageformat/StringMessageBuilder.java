// String-building helper standing in for stripped code: does its plain work with the marker "StringMessageBuilder#id" for each hidden part; decodes nothing.
package messageformat;

public final class StringMessageBuilder {

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("StringMessageBuilder#" + id).append(value);
    }
}
