// String-building helper standing in for stripped code: does its plain work with the marker "g#id" for each hidden part; decodes nothing.
package A1;

public final class g {

    public static String c(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("g#" + id).append(value).toString();
    }

    public static void l(byte[] bytes, int id, Object value) {
        System.out.println("g#" + id + ": " + value);
    }

    public static String d(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("g#" + id).append(error).toString();
    }

    public static String m(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("g#" + id).append(error).toString();
    }
}
