// String-building helper standing in for stripped code: does its plain work with the marker "DecodedTextFormatter#id" for each hidden part; decodes nothing.
package logformat;

public final class DecodedTextFormatter {

    public static void appendDecodedText(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("DecodedTextFormatter#" + id).append(value);
    }

    public static void appendDecodedNumber(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("DecodedTextFormatter#" + id).append(value);
    }
}
