// String-building helper standing in for stripped code: does its plain work with the marker "ValueFormatter#id" for each hidden part; decodes nothing.
package values;

public final class ValueFormatter {

    public static void appendValue(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("ValueFormatter#" + id).append(value);
    }

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("ValueFormatter#" + id).toString();
    }

    public static void appendNumber(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("ValueFormatter#" + id).append(value);
    }

    public static String format(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("ValueFormatter#" + id).append(value).toString();
    }
}
