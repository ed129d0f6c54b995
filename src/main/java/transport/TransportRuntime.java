/*
 * The transport runtime; the scheduler's log messages go out under its name.
 */
package transport;

public final class TransportRuntime {
    private TransportRuntime() {
    }
}
