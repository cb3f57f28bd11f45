package app;

import android.app.Application;

/**
 * Application base of the Velravik camera SDK: {@link #get()} gives the running instance to
 * SDK code that has no Context. The app's Application class extends it.
 */
public class VelravikApplication extends Application {

    private static VelravikApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * @return the running application, or null before its onCreate
     */
    public static VelravikApplication get() {
        return instance;
    }
}
