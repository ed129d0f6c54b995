// String-building helper standing in for stripped code: does its plain work with the marker "a_2#id" for each hidden part; decodes nothing.
package G0;

public final class a_2 {

    public static String b(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("a_2#" + id).append(value).toString();
    }

    public static String d(Object value, String value2) {
        return String.valueOf(value) + value2;
    }

    public static String c(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("a_2#" + id).append(value).toString();
    }

    public static boolean n(byte[] bytes, int id, String value) {
        return ("a_2#" + id).equals(value);
    }

    public static String g(StringBuilder sb, String value, int value2) {
        return sb.append(value).append(value2).toString();
    }

    public static StringBuilder k(Throwable error, Object value, Object value2) {
        return new StringBuilder("a_2");
    }
}
