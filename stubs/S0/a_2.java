// String-building helper standing in for stripped code: does its plain work with the marker "a_2#id" for each hidden part; decodes nothing.
package S0;

public final class a_2 {

    public static void p(byte[] bytes, int id, String value) {
        System.out.println("a_2#" + id + ": " + value);
    }

    public static String e(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("a_2#" + id).append(value).toString();
    }
}
