// Stand-in for the Flutter engine embedding (not served): no Dart runs; there are no Dart sources to load; initialization completes at once.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {

    private boolean initialized;

    public void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }
}
