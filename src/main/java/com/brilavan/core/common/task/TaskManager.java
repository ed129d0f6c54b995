/*
 * Runs work on one lazily created cached thread pool, which adds threads as needed and reuses idle
 * ones; run and runProxy submit through the same wrapper.
 */
package com.brilavan.core.common.task;

import com.brilavan.core.common.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's background work on a shared thread pool. */
public class TaskManager {
    private static TaskManager sInstance;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static synchronized TaskManager getInstance() {
        if (sInstance == null) sInstance = new TaskManager();
        return sInstance;
    }

    public void run(Worker worker) {
        runProxy(worker);
    }

    public void runProxy(Runnable runnable) {
        // Catching Throwable logs a failing task instead of letting it reach the thread's
        // uncaught-exception handler, which on Android ends the process.
        pool.execute(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                LogUtil.e("TaskManager", "task failed: " + t, t);
            }
        });
    }
}
