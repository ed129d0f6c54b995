/*
 * Reads bundled assets. It either returns a whole file's text decoded as UTF-8 or reports whether
 * the asset can be opened at all. Both methods treat any exception as the asset being absent.
 */
package com.brilavan.core.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    /** The asset's text (UTF-8); "" when it can't be read. */
    public static String getAssetsFileData(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A failure is logged at debug level and yields "", so callers cannot tell an
            // unreadable asset from an empty one.
            LogUtil.d("FileUtils", "no asset " + fileName);
            return "";
        }
    }

    public static boolean isAssetsFileExists(String fileName, Context context) {
        // Opening the asset is the only test; try-with-resources closes the stream without reading
        // it.
        try (InputStream in = context.getAssets().open(fileName)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
