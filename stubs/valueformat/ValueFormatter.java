// String-building helper standing in for stripped code: does its plain work with the marker "ValueFormatter#id" for each hidden part; decodes nothing.
package valueformat;

public final class ValueFormatter {

    public static String appendIntAndBuild(int id, byte[] bytes, StringBuilder sb, int value) {
        return sb.append("ValueFormatter#" + id).append(value).toString();
    }

    public static String formatValue(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("ValueFormatter#" + id).toString();
    }

    public static StringBuilder toBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static void appendString(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("ValueFormatter#" + id).append(value);
    }

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("ValueFormatter#" + id).append(value);
    }
}
