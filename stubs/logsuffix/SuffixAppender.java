// String-building helper standing in for stripped code: does its plain work with the marker "SuffixAppender#id" for each hidden part; decodes nothing.
package logsuffix;

public final class SuffixAppender {

    public static String appendString(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("SuffixAppender#" + id).append(value).toString();
    }
}
