// String-building helper standing in for stripped code: does its plain work with the marker "ValueFormatter#id" for each hidden part; decodes nothing.
package builders;

public final class ValueFormatter {

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("ValueFormatter#" + id).toString();
    }
}
