// String-building helper standing in for stripped code: does its plain work with the marker "TextBuilderUtils#id" for each hidden part; decodes nothing.
package text;

public final class TextBuilderUtils {

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("TextBuilderUtils#" + id).append(value);
    }

    public static String appendDecodedAndGet(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("TextBuilderUtils#" + id).toString();
    }
}
