// String-building helper standing in for stripped code: does its plain work with the marker "StringMatcher#id" for each hidden part; decodes nothing.
package matcher;

public final class StringMatcher {

    public static String appendNumberAndBuild(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("StringMatcher#" + id).append(value).toString();
    }
}
