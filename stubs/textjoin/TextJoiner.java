// String-building helper standing in for stripped code: does its plain work with the marker "TextJoiner#id" for each hidden part; decodes nothing.
package textjoin;

public final class TextJoiner {

    public static String appendDecoded(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("TextJoiner#" + id).append(value).toString();
    }
}
