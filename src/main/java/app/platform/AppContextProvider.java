package app.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about this app's own install, read from the package manager.
 */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    /**
     * The package that installed this app (e.g. the Play Store), or null when none is recorded,
     * as for a sideloaded or adb-installed copy.
     */
    public static String getInstaller(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return packageManager.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return packageManager.getInstallerPackageName(context.getPackageName());
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
