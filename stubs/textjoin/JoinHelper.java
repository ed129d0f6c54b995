// String-building helper standing in for stripped code: does its plain work with the marker "JoinHelper#id" for each hidden part; decodes nothing.
package textjoin;

public final class JoinHelper {

    public static String join(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("JoinHelper#" + id).append(value).toString();
    }
}
