/*
 * Opens the system installer for an APK through a content URI from the FileProvider whose
 * authority is the package name plus ".fileprovider", granting read access to the receiving
 * activity. A missing provider, an unshared path or no matching activity is logged rather than
 * thrown.
 */
package com.brilavan.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkUtil {
    /** Hands a downloaded APK to the package installer. */
    public static void installApk(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("ApkUtil", "installApk: " + e);
        }
    }
}
