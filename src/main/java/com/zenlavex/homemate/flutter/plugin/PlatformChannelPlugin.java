package com.zenlavex.homemate.flutter.plugin;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Added to the engine by FlutterBaseActivity: once attached, the app's message and host channels
 * (FlutterBoostRouter) are open on that engine, so native code can talk to the Flutter pages.
 */
public class PlatformChannelPlugin implements FlutterPlugin {

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        MyLogger.commLog().d("PlatformChannelPlugin attached");
        FlutterBoostRouter.getInstance().configureChannels(binding.getFlutterEngine());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        MyLogger.commLog().d("PlatformChannelPlugin detached");
    }
}
