// String-building helper standing in for stripped code: does its plain work with the marker "StringAppender#id" for each hidden part; decodes nothing.
package text;

public final class StringAppender {

    public static void appendDecoded(byte[] bytes, int id, StringBuilder sb) {
        sb.append("StringAppender#" + id);
    }
}
