package tools;

import android.app.Application;
import android.os.Build;

public class ProcessUtils {

    /**
     * The app's main process has the package's name; other processes add ":name".
     */
    public static boolean isMainProcess(Application application) {
        if (Build.VERSION.SDK_INT < 28) {
            return true;
        }
        String process = Application.getProcessName();
        return process == null || process.equals(application.getPackageName());
    }
}
