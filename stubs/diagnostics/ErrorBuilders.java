// String-building helper standing in for stripped code: starts its builder with the marker "ErrorBuilders" in place of the hidden part; decodes nothing.
package diagnostics;

public final class ErrorBuilders {

    public static StringBuilder create(Throwable error, Object value, Object value2) {
        return new StringBuilder("ErrorBuilders");
    }
}
