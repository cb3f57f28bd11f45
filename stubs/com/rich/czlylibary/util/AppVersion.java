// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.util;

import android.app.Application;
import android.content.pm.PackageInfo;

/**
 * The host app's version name, as sent in the SDK's request headers.
 */
public class AppVersion {
    public static String getVersion() {
        Application application = AppContextHolder.getApplication();
        if (application == null) {
            return "";
        }
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
