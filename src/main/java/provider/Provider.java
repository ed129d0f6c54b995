/*
 * Provides an instance of T on each get() call.
 */
package provider;

public interface Provider<T> {
    T get();
}
