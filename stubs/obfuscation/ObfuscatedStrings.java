// Stand-in for a stripped hidden-string decoder: returns the marker "ObfuscatedStrings#id"; decodes nothing.
package obfuscation;

public final class ObfuscatedStrings {

    public static String decode(int id, byte[] bytes) {
        return "ObfuscatedStrings#" + id;
    }
}
