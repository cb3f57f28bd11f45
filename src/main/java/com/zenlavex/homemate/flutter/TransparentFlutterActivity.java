/*
 * A Flutter page whose background and rendering surface are both transparent. Closing it skips the
 * window transition animation.
 */
package com.zenlavex.homemate.flutter;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.TransparencyMode;

/**
 * 透明背景的 Flutter 页面，关闭时不播放转场动画
 */
public class TransparentFlutterActivity extends FlutterBaseActivity {


    @Override
    public void finish() {
        super.finish();
        // This must follow super.finish() to replace the default exit animation with none.
        overridePendingTransition(0, 0);
    }

    @NonNull
    @Override
    protected FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        return FlutterActivityLaunchConfigs.BackgroundMode.transparent;
    }

    @Override
    @NonNull
    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.transparent;
    }

    @Override
    public void onBackPressed() {
        // Calls finish() after the inherited back handling so the page closes through the override
        // above without animation.
        super.onBackPressed();
        finish();
    }
}
