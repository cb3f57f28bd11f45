// Stand-in for the Flutter engine embedding (not served): no Dart runs; system chrome of a Flutter screen.
package io.flutter.plugin.platform;

import android.app.Activity;

public class PlatformPlugin {

    private final Activity activity;

    public PlatformPlugin(Activity activity) {
        this.activity = activity;
    }

    public void destroy() {
    }
}
