// String-building helper standing in for stripped code: does its plain work with the marker "BuilderUtils#id" for each hidden part; decodes nothing.
package outline;

public final class BuilderUtils {

    public static String appendAndBuild(StringBuilder sb, String value, String value2) {
        return sb.append(value).append(value2).toString();
    }

    public static void appendPair(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("BuilderUtils#" + id).append(value);
    }
}
