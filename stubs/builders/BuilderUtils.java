// String-building helper standing in for stripped code: does its plain work with the marker "BuilderUtils#id" for each hidden part; decodes nothing.
package builders;

public final class BuilderUtils {

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("BuilderUtils#" + id).append(value);
    }

    public static String appendDecodedAndGet(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("BuilderUtils#" + id).toString();
    }

    public static StringBuilder builderOf(Object value) {
        return new StringBuilder().append(value);
    }
}
