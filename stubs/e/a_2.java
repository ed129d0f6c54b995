// Stand-in for a stripped hidden-string decoder: returns the marker "a_2#id"; decodes nothing.
package e;

public final class a_2 {

    public static String a(int id, byte[] bytes) {
        return "a_2#" + id;
    }
}
