/*
 * A Provider that hands out instances (the app.factory singletons).
 */
package provider;

public interface InstanceProvider<T> extends Provider<T> {
}
