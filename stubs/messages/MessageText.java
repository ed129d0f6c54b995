// String-building helper standing in for stripped code: does its plain work with the marker "MessageText#id" for each hidden part; decodes nothing.
package messages;

public final class MessageText {

    public static String appendTo(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("MessageText#" + id).append(value).toString();
    }
}
