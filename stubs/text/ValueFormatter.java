// String-building helper standing in for stripped code: does its plain work with the marker "ValueFormatter#id" for each hidden part; decodes nothing.
package text;

public final class ValueFormatter {

    public static StringBuilder builderOf(String value) {
        return new StringBuilder().append(value);
    }

    public static void appendDecodedValue(byte[] bytes, int id, StringBuilder sb, Object value) {
        sb.append("ValueFormatter#" + id).append(value);
    }

    public static StringBuilder buildPrefix(String value) {
        return new StringBuilder().append(value);
    }
}
