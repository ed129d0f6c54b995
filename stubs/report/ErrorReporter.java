// String-building helper standing in for stripped code: starts its builder with the marker "ErrorReporter" in place of the hidden part; decodes nothing.
package report;

public final class ErrorReporter {

    public static StringBuilder startMessage(Throwable error, Object value, Object value2) {
        return new StringBuilder("ErrorReporter");
    }
}
