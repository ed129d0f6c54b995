// String-building helper standing in for stripped code: does its plain work with the marker "TextFormatter#id" for each hidden part; decodes nothing.
package format;

public final class TextFormatter {

    public static String appendAndToString(byte[] bytes, int id, StringBuilder sb, String value) {
        return sb.append("TextFormatter#" + id).append(value).toString();
    }

    public static void appendText(byte[] bytes, int id, StringBuilder sb) {
        sb.append("TextFormatter#" + id);
    }
}
