// String-building helper standing in for stripped code: does its plain work with the marker "a_2#id" for each hidden part; decodes nothing.
package Q0;

public final class a_2 {

    public static void q(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("a_2#" + id).append(value);
    }

    public static void u(byte[] bytes, int id, StringBuilder sb) {
        sb.append("a_2#" + id);
    }

    public static void r(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("a_2#" + id).append(value);
    }

    public static String e(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("a_2#" + id).toString();
    }

    public static String n(byte[] bytes, int id, StringBuilder sb, Object value) {
        return sb.append("a_2#" + id).append(value).toString();
    }

    public static String e(int id, byte[] bytes, String value) {
        return value + "a_2#" + id;
    }
}
