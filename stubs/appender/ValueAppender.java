// String-building helper standing in for stripped code: does its plain work with the marker "ValueAppender#id" for each hidden part; decodes nothing.
package appender;

public final class ValueAppender {

    public static void appendValue(int id, byte[] bytes, StringBuilder sb, long value) {
        sb.append("ValueAppender#" + id).append(value);
    }
}
