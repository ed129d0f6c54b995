// Stand-in for a stripped hidden-string decoder: returns the marker "m_2#id"; decodes nothing.
package kotlin.jvm.internal;

public final class m_2 {

    public static String b(int id, byte[] bytes) {
        return "m_2#" + id;
    }
}
