// String-building helper standing in for stripped code: does its plain work with the marker "ValueFormatter#id" for each hidden part; decodes nothing.
package textformat;

public final class ValueFormatter {

    public static StringBuilder newBuilder(Object value) {
        return new StringBuilder().append(value);
    }

    public static void appendWithLong(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("ValueFormatter#" + id).append(value);
    }
}
