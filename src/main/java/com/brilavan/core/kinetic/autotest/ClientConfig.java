package com.brilavan.core.kinetic.autotest;

/** Whether the app runs under an automated test (the system's test-harness flag). */
public class ClientConfig {
    private static final ClientConfig sInstance = new ClientConfig();

    public static ClientConfig getInstance() { return sInstance; }

    public boolean isAutomatedTest() {
        return android.app.ActivityManager.isRunningInTestHarness();
    }
}
