// String-building helper standing in for stripped code: does its plain work with the marker "ValueFormatter#id" for each hidden part; decodes nothing.
package strings;

public final class ValueFormatter {

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static String appendDecoded(int id, byte[] bytes, StringBuilder sb, int value) {
        return sb.append("ValueFormatter#" + id).append(value).toString();
    }
}
