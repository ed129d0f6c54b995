/*
 * A record that DataFactory hands out, a new one on each call.
 */
package app.factory;

public final class ConfigRecord {
}
