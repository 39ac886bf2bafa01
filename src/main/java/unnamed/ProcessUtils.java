/*
 * Decides whether the current process is the application's main process by comparing the running
 * process name with the process name in the application info. On Android P and later the name
 * comes from the platform API. Earlier versions read it reflectively from ActivityThread, and if
 * that yields nothing, from the ActivityManager entry whose pid matches this process. A failure in
 * the reflective step is logged and falls through to the pid lookup.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import androidx.work.Configuration;
import androidx.work.Logger;
import androidx.work.WorkManager;

import java.lang.reflect.Method;

public abstract class ProcessUtils {
    public static final String TAG = Logger.tagWithPrefix("ProcessUtils");

    /**
     * Checks whether the code is running in the main process.
     *
     * @param context       a {@link Context}.
     * @param processConfig a {@link Configuration}
     * @return {@code true} if the code runs in the application's main process,
     * {@code false} otherwise.
     */
    public static final boolean isMainProcess(
            final Context context,
            final Configuration processConfig) {
        // Calling getClass here throws NullPointerException early when either argument is null.
        context.getClass();
        processConfig.getClass();

        final String processName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            String currentProcessName = null;
            try {
                @SuppressLint("PrivateApi")
                Class<?> activityThread = Class.forName(
                        "android.app.ActivityThread",
                        false,
                        WorkManager.class.getClassLoader());
                Method getProcessName =
                        activityThread.getDeclaredMethod("currentProcessName", (Class<?>[]) null);
                getProcessName.setAccessible(true);
                Object returnValue = getProcessName.invoke(null, (Object[]) null);
                // A null return throws here and is caught below, sending control to the pid
                // lookup.
                returnValue.getClass();
                if (returnValue instanceof String) {
                    currentProcessName = (String) returnValue;
                }
            } catch (Throwable ignored) {
                Logger.get().error(TAG, "Unable to check ActivityThread for processName",
                        ignored);
            }
            // Reached when reflection failed or returned a non-String; getRunningAppProcesses may
            // return null, which leaves the name null.
            if (currentProcessName == null) {
                int myPid = Process.myPid();
                ActivityManager manager =
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // A null ActivityManager throws here, outside the try, so the exception propagates
                // to the caller.
                manager.getClass();

                RunningAppProcessInfo ownProcess = null;
                Iterable<RunningAppProcessInfo> runningAppProcesses =
                        manager.getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    for (RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                        if (runningAppProcessInfo.pid == myPid) {
                            ownProcess = runningAppProcessInfo;
                            break;
                        }
                    }
                }

                if (ownProcess != null) {
                    currentProcessName = ownProcess.processName;
                }
            }
            processName = currentProcessName;
        }
        final String mainProcessName = context.getApplicationInfo().processName;
        // Objects.equals keeps a null processName from throwing; the result is then true only if
        // the main process name is also null.
        return java.util.Objects.equals(processName, mainProcessName);
    }
}
