// String-building helper standing in for stripped code: starts its builder with the marker "StringMatcher" in place of the hidden part; decodes nothing.
package matching;

public final class StringMatcher {

    public static StringBuilder newMessageBuilder(Throwable error, Object value, Object value2) {
        return new StringBuilder("StringMatcher");
    }
}
