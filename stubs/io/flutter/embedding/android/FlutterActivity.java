// Stand-in for the Flutter engine embedding (not served): no Dart runs; the screen shows an empty view backed by a stand-in engine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;
    private PlatformPlugin platformPlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine();
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
        }
        platformPlugin = providePlatformPlugin(this, flutterEngine);
        configureFlutterEngine(flutterEngine);
        setContentView(new FrameLayout(this));
    }

    /**
     * The engine this screen uses; null lets the screen make its own.
     */
    protected FlutterEngine provideFlutterEngine() {
        // Flutter's FlutterActivity passes a Context to provideFlutterEngine; this stub takes
        // none.
        return null;
    }

    public PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine) {
        return new PlatformPlugin(activity);
    }

    /**
     * Empty here; Flutter's FlutterActivity by default registers the app's generated plugins with
     * the engine.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public Activity getActivity() {
        return this;
    }

    public RenderMode getRenderMode() {
        return getBackgroundMode() == FlutterActivityLaunchConfigs.BackgroundMode.opaque ? RenderMode.surface : RenderMode.texture;
    }

    public TransparencyMode getTransparencyMode() {
        return getBackgroundMode() == FlutterActivityLaunchConfigs.BackgroundMode.opaque ? TransparencyMode.opaque : TransparencyMode.transparent;
    }

    protected FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        return FlutterActivityLaunchConfigs.BackgroundMode.opaque;
    }

    public void onFlutterTextureViewCreated(FlutterTextureView flutterTextureView) {
    }

    @Override
    protected void onDestroy() {
        // Unlike Flutter, an engine made in onCreate is not destroyed here.
        if (flutterEngine != null) {
            cleanUpFlutterEngine(flutterEngine);
        }
        if (platformPlugin != null) {
            platformPlugin.destroy();
        }
        super.onDestroy();
    }
}
