// String-building helper standing in for stripped code: does its plain work with the marker "PairAppender#id" for each hidden part; decodes nothing.
package builders;

public final class PairAppender {

    public static void appendPair(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("PairAppender#" + id).append(value);
    }
}
