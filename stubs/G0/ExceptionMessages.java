// String-building helper standing in for stripped code: starts its builder with the marker "ExceptionMessages" in place of the hidden part; decodes nothing.
package G0;

public final class ExceptionMessages {

    public static StringBuilder newBuilder(Throwable error, Object value, Object value2) {
        return new StringBuilder("ExceptionMessages");
    }
}
