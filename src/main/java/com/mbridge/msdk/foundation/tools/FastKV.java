/*
 * Keeps a whole JSON object in memory, loaded once from its file when build() creates the store,
 * and rewrites the entire file after every put or remove, while reads never touch the disk. Every
 * public method is synchronized on the instance, so calls on one FastKV run one at a time. Each
 * build() makes a separate instance with its own copy, so two instances on the same file do not
 * see each other's changes and the last save decides the file's content.
 */
package com.mbridge.msdk.foundation.tools;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A small key-value file store: one JSON file named name in directory dir, written on each change. */
public class FastKV {
    private final File file;
    private final JSONObject data;

    /**
     * A missing, unreadable or malformed file yields an empty store instead of an error, and the
     * next write then replaces the old content of the file.
     */
    private FastKV(File file) {
        this.file = file;
        JSONObject loaded = null;
        if (file.exists()) {
            try {
                loaded = new JSONObject(FileUtils2.readFile(file));
            } catch (Exception ignored) {
                loaded = null;
            }
        }
        data = loaded == null ? new JSONObject() : loaded;
    }

    public static class Builder {
        private final String dir;
        private final String name;

        public Builder(String dir, String name) {
            this.dir = dir;
            this.name = name;
        }

        public FastKV build() {
            if (dir == null || name == null) throw new IllegalArgumentException("no directory");
            return new FastKV(new File(dir, name));
        }
    }

    public synchronized String getString(String key, String def) {
        // has() is checked first so an absent key gives def, and a present value that is not a
        // string comes back in its string form through optString.
        return data.has(key) ? data.optString(key, def) : def;
    }

    public synchronized int getInt(String key, int def) {
        // optInt gives def when the key is absent or its value cannot be read as a number.
        return data.optInt(key, def);
    }

    public synchronized long getLong(String key, long def) {
        return data.optLong(key, def);
    }

    public synchronized void putString(String key, String value) {
        put(key, value);
    }

    public synchronized void putInt(String key, int value) {
        put(key, value);
    }

    public synchronized void putLong(String key, long value) {
        put(key, value);
    }

    public synchronized void remove(String key) {
        data.remove(key);
        save();
    }

    public synchronized Map<String, Object> getAll() {
        Map<String, Object> all = new HashMap<>();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String k = it.next();
            all.put(k, data.opt(k));
        }
        return all;
    }

    /**
     * JSONObject.put throws for a null key, and then nothing changes and nothing is saved. A null
     * value removes the key, and the removal is saved like any other change.
     */
    private void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (Exception ignored) {
            return;
        }
        save();
    }

    private void save() {
        // A failed write is only logged inside FileUtils2.writeBytes, so the in-memory data can
        // differ from the file until a later save succeeds.
        FileUtils2.writeBytes(data.toString().getBytes(), file);
    }
}
