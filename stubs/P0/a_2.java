// String-building helper standing in for stripped code: does its plain work with the marker "a_2#id" for each hidden part; decodes nothing.
package P0;

public final class a_2 {

    public static void p(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("a_2#" + id).append(value);
    }

    public static void u(StringBuilder sb, Object value, String value2) {
        System.out.println(value2 + ": " + sb.append(value));
    }

    public static void w(byte[] bytes, int id, StringBuilder sb, Object value) {
        sb.append("a_2#" + id).append(value);
    }

    public static String g(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("a_2#" + id).append(value).toString();
    }

    public static String i(String value, int value2) {
        return String.valueOf(value) + value2;
    }

    public static StringBuilder m(Object value) {
        return new StringBuilder().append(value);
    }

    public static void r(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("a_2#" + id).append(value);
    }

    public static String h(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("a_2#" + id).append(error).toString();
    }

    public static String f(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("a_2#" + id).toString();
    }
}
