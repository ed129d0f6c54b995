// String-building helper standing in for stripped code: does its plain work with the marker "ValueAppender#id" for each hidden part; decodes nothing.
package valueappend;

public final class ValueAppender {

    public static String appendIntAndBuild(int id, byte[] bytes, StringBuilder sb, int value) {
        return sb.append("ValueAppender#" + id).append(value).toString();
    }

    public static String appendBooleanAndBuild(int id, byte[] bytes, StringBuilder sb, boolean value) {
        return sb.append("ValueAppender#" + id).append(value).toString();
    }
}
