// String-building helper standing in for stripped code: does its plain work with the marker "StringMatcher#id" for each hidden part; decodes nothing.
package setting;

/**
 * Ignores its byte arrays; startBuilder, join and buildPair all just concatenate their two values,
 * and the two Throwable-taking builders ignore all three arguments.
 */
public final class StringMatcher {

    public static StringBuilder startBuilder(String value, Object value2) {
        return new StringBuilder().append(value).append(value2);
    }

    public static StringBuilder join(String value, Object value2) {
        return new StringBuilder().append(value).append(value2);
    }

    public static StringBuilder buildPair(String value, Object value2) {
        return new StringBuilder().append(value).append(value2);
    }

    public static String format(int id, byte[] bytes, StringBuilder sb, int value) {
        return sb.append("StringMatcher#" + id).append(value).toString();
    }

    public static StringBuilder builderFor(int value) {
        return new StringBuilder().append(value);
    }

    public static String appendDecoded(int id, byte[] bytes, StringBuilder sb, int value) {
        return sb.append("StringMatcher#" + id).append(value).toString();
    }

    public static StringBuilder createBuilder(Throwable error, Object value, Object value2) {
        return new StringBuilder("StringMatcher");
    }

    public static StringBuilder newReportBuilder(Throwable error, Object value, Object value2) {
        return new StringBuilder("StringMatcher");
    }
}
