// String-building helper standing in for stripped code: does its plain work with the marker "CountAppender#id" for each hidden part; decodes nothing.
package logcount;

public final class CountAppender {

    public static String appendInt(int id, byte[] bytes, StringBuilder sb, int value) {
        return sb.append("CountAppender#" + id).append(value).toString();
    }
}
