/*
 * Whole-file and directory helpers built on java.io and java.nio. Read and write failures are
 * logged through Logger2.error and turned into an empty string or false instead of an exception.
 * Both readFileToString overloads go through readFile, and writeBytes creates missing parent
 * directories before it replaces a file's content. The remaining methods walk directories: a
 * recursive delete, a sweep of .tmp files in the app cache, and a sorted listing filtered by name
 * prefix.
 */
package com.mbridge.msdk.foundation.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads and writes whole files. */
public final class FileUtils2 {
    private FileUtils2() {
    }

    /**
     * A null or missing file and any read error all give an empty string, so callers cannot tell
     * an empty file from a failed read. Bytes are decoded as UTF-8.
     */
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
            // FileOutputStream without append truncates the existing file. Try-with-resources
            // closes the stream even when write throws, and that exception is then caught below.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return true;
        } catch (Exception e) {
            Logger2.error("FileUtils2", e.getMessage());
            return false;
        }
    }

    /** Deletes a directory and all it holds. */
    public static void deleteDir(String path) {
        if (path != null) deleteRecursively(new File(path));
    }

    /**
     * Children are deleted first because File.delete fails on a directory that is not empty.
     * listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteRecursively(c);
        f.delete();
    }

    /** Empties the app's cache directory of temporary files. */
    public static void clearTemp() {
        android.content.Context ctx = com.mbridge.msdk.foundation.controller.SdkController.getInstance().getContext();
        // Only files directly in the cache directory whose names end in .tmp are deleted.
        // Subdirectories are not searched, and nothing happens when the SDK has no context.
        File[] files = ctx == null ? null : ctx.getCacheDir().listFiles((dir, name) -> name.endsWith(".tmp"));
        if (files != null) for (File f : files) f.delete();
    }
    /** The paths of the files in dir whose names start with name, in name order (empty when there are none). */
    public static java.util.List<String> getFileDirs(String dir, String name) {
        java.util.List<String> paths = new java.util.ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) return paths;
        // File sorts by path, and all entries share dir, so this is name order. Example: entries
        // a2, b and a1 with name "a" give the paths of a1 then a2. Directories and a null name add
        // nothing.
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isFile() && name != null && f.getName().startsWith(name)) paths.add(f.getAbsolutePath());
        }
        return paths;
    }
}
