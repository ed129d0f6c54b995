// String-building helper standing in for stripped code: starts its builder with the marker "ErrorHelper" in place of the hidden part; decodes nothing.
package errors;

public final class ErrorHelper {

    public static StringBuilder startErrorMessage(Throwable error, Object value, Object value2) {
        return new StringBuilder("ErrorHelper");
    }
}
