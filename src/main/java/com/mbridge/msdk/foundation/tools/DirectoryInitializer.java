/*
 * Prepares the SDK's directory tree under the app's private files directory and keeps the package
 * name for later reads. initialize must run first, because getPackageName returns null until it
 * has run with a non-null context.
 */
package com.mbridge.msdk.foundation.tools;

import android.content.Context;

import com.mbridge.msdk.foundation.same.Constants;
import com.mbridge.msdk.foundation.same.directory.DefaultDirectoryConfig;
import com.mbridge.msdk.foundation.same.directory.DirectoryManager;

/** Sets up the SDK's directory tree under the app's files dir and answers the SDK version and package. */
public final class DirectoryInitializer {
    private static volatile String packageName;

    private DirectoryInitializer() {
    }

    public static void initialize(Context ctx) {
        if (ctx == null) return;
        packageName = ctx.getPackageName();
        // init runs before getInstance, and a null manager is skipped, so in that case no
        // directories are created.
        DirectoryManager.Companion.init(new DefaultDirectoryConfig(ctx.getFilesDir().getAbsolutePath()));
        DirectoryManager manager = DirectoryManager.Companion.getInstance();
        if (manager != null) manager.createAll();
    }

    public static String getSdkVersion() {
        return Constants.sdkVersion;
    }

    public static String getPackageName() {
        return packageName;
    }
}
