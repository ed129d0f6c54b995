// String-building helper standing in for stripped code: does its plain work with the marker "StringBuilderUtils#id" for each hidden part; decodes nothing.
package strings;

public final class StringBuilderUtils {

    public static String appendDecodedAndBuild(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("StringBuilderUtils#" + id).toString();
    }

    public static String appendAndBuild(StringBuilder sb, String value, String value2) {
        return sb.append(value).append(value2).toString();
    }
}
