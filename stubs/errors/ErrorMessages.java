// String-building helper standing in for stripped code: starts its builder with the marker "ErrorMessages" in place of the hidden part; decodes nothing.
package errors;

public final class ErrorMessages {

    public static StringBuilder newBuilder(Throwable error, Object value, Object value2) {
        return new StringBuilder("ErrorMessages");
    }

    public static StringBuilder start(Throwable error, Object value, Object value2) {
        return new StringBuilder("ErrorMessages");
    }
}
