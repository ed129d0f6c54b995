// String-building helper standing in for stripped code: does its plain work with the marker "FormatHelper#id" for each hidden part; decodes nothing.
package textformat;

public final class FormatHelper {

    public static String format(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("FormatHelper#" + id).append(value).toString();
    }
}
