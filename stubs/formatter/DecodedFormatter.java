// String-building helper standing in for stripped code: does its plain work with the marker "DecodedFormatter#id" for each hidden part; decodes nothing.
package formatter;

public final class DecodedFormatter {

    public static void appendTextFirst(byte[] bytes, int id, StringBuilder sb, String value) {
        sb.append("DecodedFormatter#" + id).append(value);
    }

    public static StringBuilder builderOf(Object value) {
        return new StringBuilder().append(value);
    }

    public static void appendWithText(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("DecodedFormatter#" + id).append(value);
    }

    public static void appendWithNumber(int id, byte[] bytes, StringBuilder sb, int value) {
        sb.append("DecodedFormatter#" + id).append(value);
    }

    public static String finish(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("DecodedFormatter#" + id).toString();
    }
}
