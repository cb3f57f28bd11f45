/*
 * Plugin that, on engine attach, creates a CameraPlatformViewFactory with the engine's messenger
 * and registers it under CameraPlatformView.VIEW_TYPE; detaching only logs.
 */
package flutter.camera.platform;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.StandardMessageCodec;

public class CameraPlatformViewPlugin implements FlutterPlugin {
    private CameraPlatformViewFactory viewFactory;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        MyLogger.hzqLog().d("CameraPlatformViewPlugin---> onAttachedToEngine");
        viewFactory = new CameraPlatformViewFactory(StandardMessageCodec.INSTANCE,binding.getBinaryMessenger());
        // The factory is kept in a field but is only used for this registration; Dart views
        // created with VIEW_TYPE are built by it.
        binding.getPlatformViewRegistry().registerViewFactory(CameraPlatformView.VIEW_TYPE,viewFactory);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        MyLogger.hzqLog().d("CameraPlatformViewPlugin---> onDetachedFromEngine");
    }

}
