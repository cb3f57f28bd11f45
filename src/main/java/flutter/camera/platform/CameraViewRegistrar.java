/*
 * Flutter plugin that registers a CameraPlatformViewFactory under CameraPlatformView.VIEW_TYPE
 * when attached to an engine, giving the factory the engine's messenger and the standard codec for
 * creation arguments. Detaching does nothing.
 */
package flutter.camera.platform;

import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * Description:<br>
 *  原生视图控件注册类
 */

public class CameraViewRegistrar implements FlutterPlugin {
    private static final String LOG_TAG = "CameraPlatformView";


    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        /**
         * 注册Flutter视图
         */
        Log.d(LOG_TAG,"注册Flutter原生插件1");
        //得到注册器
        PlatformViewRegistry registry = binding.getPlatformViewRegistry();
        // The StandardMessageCodec decodes the creation arguments that the factory receives as
        // args, such as the Map read by CameraPlatformView.
        CameraPlatformViewFactory viewFactory = new CameraPlatformViewFactory(StandardMessageCodec.INSTANCE,binding.getBinaryMessenger());
        //通过注册器将类型与工厂关联起来
        registry.registerViewFactory(CameraPlatformView.VIEW_TYPE,viewFactory);
        Log.d(LOG_TAG,"注册Flutter原生插件2");
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }



}
