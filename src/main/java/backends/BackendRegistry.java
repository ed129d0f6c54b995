/*
 * Looks up a transport backend by its name; null when none is registered under it.
 */
package backends;

public interface BackendRegistry {
    TransportBackend get(String backendName);
}
