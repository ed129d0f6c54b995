// String-building helper standing in for stripped code: does its plain work with the marker "SuffixJoiner#id" for each hidden part; decodes nothing.
package suffixjoin;

public final class SuffixJoiner {

    public static String appendDecoded(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("SuffixJoiner#" + id).toString();
    }
}
