// String-building helper standing in for stripped code: does its plain work with the marker "IntAppender#id" for each hidden part; decodes nothing.
package intappend;

public final class IntAppender {

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb, int value) {
        return sb.append("IntAppender#" + id).append(value).toString();
    }

    public static void append(int id, byte[] bytes, StringBuilder sb, int value) {
        sb.append("IntAppender#" + id).append(value);
    }
}
