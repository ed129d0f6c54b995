// String-building helper standing in for stripped code: does its plain work with the marker "StringAppender#id" for each hidden part; decodes nothing.
package stringappend;

public final class StringAppender {

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("StringAppender#" + id).append(value).toString();
    }
}
