package com.mbridge.msdk.foundation.tools;

import com.mbridge.msdk.foundation.same.directory.DirectoryManager;
import com.mbridge.msdk.foundation.same.directory.DirectoryType;

import java.io.File;

/** Where a downloaded template is unpacked: the SDK's template dir / type / template id / MD5 of its URL. */
public final class TemplateDirUtils {
    private TemplateDirUtils() {
    }

    public static String getTemplateDir(int type, String templateId, String url) {
        String root = DirectoryManager.Companion.getPath(DirectoryType.TEMPLATE);
        if (root == null) return "";
        return new File(root, type + File.separator + templateId + File.separator + SameMD5.getMD5(url == null ? "" : url)).getAbsolutePath();
    }
}
