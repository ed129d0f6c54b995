/*
 * Reads the package's signatures through PackageManager, using the context CoreManager holds, and
 * returns the MD5Util hash of the first one's character form, or an empty string when there are
 * none or any step throws.
 */
package com.brilavan.core.kinetic.jni;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brilavan.core.common.utils.MD5Util;
import com.brilavan.core.kinetic.api.CoreManager;

/** The app's signing certificate (MD5 of the first signature, hex). */
public class Signature {
    public static String nativeSignature() {
        try {
            Context c = CoreManager.getInstance().getContext();
            android.content.pm.Signature[] sigs = c.getPackageManager()
                    .getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // A null or empty array gives the same empty string as a failure, so callers cannot
            // tell the two apart.
            if (sigs == null || sigs.length == 0) return "";
            return MD5Util.MD5Encode(sigs[0].toCharsString());
        } catch (Exception e) {
            return "";
        }
    }
}
