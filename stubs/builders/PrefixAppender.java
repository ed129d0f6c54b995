// String-building helper standing in for stripped code: does its plain work with the marker "PrefixAppender#id" for each hidden part; decodes nothing.
package builders;

public final class PrefixAppender {

    public static void appendDecoded(int id, byte[] bytes, StringBuilder sb, Object value) {
        sb.append("PrefixAppender#" + id).append(value);
    }
}
