// String-building helper standing in for stripped code: does its plain work with the marker "ValueFormatter#id" for each hidden part; decodes nothing.
package formatter;

public final class ValueFormatter {

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, int value) {
        sb.append("ValueFormatter#" + id).append(value);
    }

    public static void appendAndLog(StringBuilder sb, Object value, String value2) {
        System.out.println(value2 + ": " + sb.append(value));
    }

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("ValueFormatter#" + id).toString();
    }

    public static void appendWithString(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("ValueFormatter#" + id).append(value);
    }

    public static void appendNumber(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("ValueFormatter#" + id).append(value);
    }

    public static void appendText(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("ValueFormatter#" + id).append(value);
    }
}
