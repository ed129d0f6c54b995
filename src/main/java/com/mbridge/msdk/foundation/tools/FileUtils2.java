package com.mbridge.msdk.foundation.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads and writes whole files. */
public final class FileUtils2 {
    private FileUtils2() {
    }

    public static String readFile(File file) {
        try {
            if (file == null || !file.exists()) return "";
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger2.error("FileUtils2", e.getMessage());
            return "";
        }
    }

    public static String readFileToString(File file) {
        return readFile(file);
    }

    public static String readFileToString(String path) {
        return path == null ? "" : readFile(new File(path));
    }

    public static boolean writeBytes(byte[] data, File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return true;
        } catch (Exception e) {
            Logger2.error("FileUtils2", e.getMessage());
            return false;
        }
    }
}
