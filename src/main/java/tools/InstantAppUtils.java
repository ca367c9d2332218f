package tools;

import android.app.Application;
import android.os.Build;

public class InstantAppUtils {

    public static boolean isInstantApp(Application application) {
        return Build.VERSION.SDK_INT >= 26 && application.getPackageManager().isInstantApp();
    }
}
