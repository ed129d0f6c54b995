/*
 * An injection factory: a Provider that builds its object from other providers.
 */
package inject;

import provider.Provider;

public interface Factory<T> extends Provider<T> {
}
