/*
 * Captures crashes from both Java and native code and reports them through ManagerService. init
 * loads the native library, installs a process-wide uncaught exception handler that chains to the
 * handler it replaced, and gives the native side the path of a file in the app's files directory.
 * checkNativeCrash later reads that file, reports its contents and deletes it. init must run
 * first, because sCrashFile stays null until it does.
 */
package androidx.support.crash;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class CrashCollector implements Thread.UncaughtExceptionHandler {
    private static final String CRASH_FILE_NAME = "crash_log.txt";
    public static final String TAG = "tj-crash";
    /**
     * Set only after every step of init succeeds, so a failed init is attempted again on the next
     * call.
     */
    private static boolean isInitSDK;
    /**
     * Captured during init, before this instance replaces it, so the earlier handler still
     * receives every crash after reporting.
     */
    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private static CrashCollector sInstance;
    private static File sCrashFile;

    private CrashCollector() {
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static void checkNativeCrash() {
        File file = sCrashFile;
        // Returns without doing anything if init has not run or if the native side has written
        // nothing.
        if (file == null || !file.exists()) {
            return;
        }
        LogUtil.d(TAG, "checkNativeCrash");
        try (BufferedReader reader = new BufferedReader(new FileReader(sCrashFile))) {
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append('\n');
            }
            // An empty file is kept; a file with content is deleted after reportToServer, whether
            // or not a manager was available to upload it.
            if (sb.length() > 0) {
                reportToServer("[Native] " + sb, "jni");
                sCrashFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context) {
        try {
            if (isInitSDK) {
                return;
            }
            // If loading the library throws, the catch below handles it: no handler is installed
            // and isInitSDK stays false.
            System.loadLibrary("crashcollector");
            sInstance = new CrashCollector();
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
            sCrashFile = new File(context.getFilesDir(), CRASH_FILE_NAME);
            String absolutePath = sCrashFile.getAbsolutePath();
            initNativeCrashHandler(absolutePath);
            LogUtil.d(TAG, "文件地址: " + absolutePath);
            LogUtil.d(TAG, "crash模块初始化success!");
            isInitSDK = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.d(TAG, "init throwable: " + throwable);
        }
    }

    private static native void initNativeCrashHandler(String str);

    /**
     * Any Throwable thrown back into Java from the native call is printed and swallowed.
     */
    public static void nativeCrash(int value) {
        try {
            LogUtil.d(TAG, "testNativeCrash触发");
            testNativeCrash(value);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static void reportToServer(String str, String str2) {
        LogUtil.d(TAG, "上报堆栈 Crash:\n" + str);
        // If no manager is registered, the crash is only logged and not uploaded.
        if (ManagerService.TjManagerServiceImp != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("error_str", str);
            hashMap.put("error_type", str2);
            hashMap.put("event_name", "sdk_crash_capture");
            ManagerService.TjManagerServiceImp.crashUpload("sdk_crash_capture", hashMap);
        }
    }

    private static native void testNativeCrash(int value);

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
            String string = stringWriter.toString();
            LogUtil.d(TAG, "Crash:\n" + string);
            // The type is jni when the trace text contains "signal" and java otherwise; for
            // example, a plain NullPointerException trace gives java.
            String str = (TextUtils.isEmpty(string) || !string.contains("signal")) ? "java" : "jni";
            reportToServer("[Crash] " + string, str);
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.mDefaultHandler;
            // If a handler existed before init, it decides how the process ends; if not, this
            // method ends the process itself.
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(thread, ex);
            } else {
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
