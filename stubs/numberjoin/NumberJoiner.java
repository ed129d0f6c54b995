// String-building helper standing in for stripped code: does its plain work with the marker "NumberJoiner#id" for each hidden part; decodes nothing.
package numberjoin;

public final class NumberJoiner {

    public static String appendDecoded(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("NumberJoiner#" + id).append(value).toString();
    }
}
