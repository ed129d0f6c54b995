/*
 * Nested Stub class that can never be constructed, because its constructor always throws.
 */
package stub;

public final class StubHolder {

    public static final class Stub {
        public Stub() {
            throw new RuntimeException("Stub!");
        }
    }
}
