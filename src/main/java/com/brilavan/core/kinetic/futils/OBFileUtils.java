/*
 * Singleton front for mapping-path lookups, passing each call straight to ObFileRealUtils with
 * CoreManager's context.
 */
package com.brilavan.core.kinetic.futils;

import com.brilavan.core.common.utils.ObFileRealUtils;
import com.brilavan.core.kinetic.api.CoreManager;

/** The obfuscation mapping of the app's own classes and methods (ObFileRealUtils over the app context). */
public class OBFileUtils {
    private static final OBFileUtils sInstance = new OBFileUtils();

    public static OBFileUtils getInstance() { return sInstance; }

    /**
     * Fetches the ObFileRealUtils instance on every call rather than caching it, so it always uses
     * CoreManager's current context.
     */
    private ObFileRealUtils real() {
        return ObFileRealUtils.getInstance(CoreManager.getInstance().getContext());
    }

    public String getMappingPath(String path) { return real().getMappingPath(path); }
    public String getMappingPath(String path, boolean exactMatch) { return real().getMappingPath(path, exactMatch); }
    public String getMethodMappingPath(String clsName, String method) { return real().getMethodMappingPath(clsName, method); }
}
