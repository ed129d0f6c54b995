// String-building helper standing in for stripped code: does its plain work with the marker "ConcatUtils#id" for each hidden part; decodes nothing.
package concat;

public final class ConcatUtils {

    public static String concatDecoded(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("ConcatUtils#" + id).append(value).toString();
    }
}
