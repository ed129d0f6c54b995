// Stand-in for the app's native signature check (its native library isn't here): it computes
// nothing and answers the empty value.
package com.brilavan.core.kinetic.jni;

public class Signature {
    public static String nativeSignature() {
        return "";
    }
}
