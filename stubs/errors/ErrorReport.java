// String-building helper standing in for stripped code: starts its builder with the marker "ErrorReport" in place of the hidden part; decodes nothing.
package errors;

public final class ErrorReport {

    public static StringBuilder builderFor(Throwable error, Object value, Object value2) {
        return new StringBuilder("ErrorReport");
    }

    public static StringBuilder builder(Throwable error, Object value, Object value2) {
        return new StringBuilder("ErrorReport");
    }
}
