/*
 * An entry that EntryFactory hands out, a new one on each call.
 */
package app.factory;

public final class ConfigEntry {
}
