// String-building helper standing in for stripped code: does its plain work with the marker "DecodedStringBuilder#id" for each hidden part; decodes nothing.
package format;

public final class DecodedStringBuilder {

    public static String build(int id, byte[] bytes, StringBuilder sb, int value) {
        return sb.append("DecodedStringBuilder#" + id).append(value).toString();
    }
}
