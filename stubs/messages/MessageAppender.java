// String-building helper standing in for stripped code: does its plain work with the marker "MessageAppender#id" for each hidden part; decodes nothing.
package messages;

public final class MessageAppender {

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("MessageAppender#" + id).append(value);
    }

    public static String finishDecoded(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("MessageAppender#" + id).toString();
    }
}
