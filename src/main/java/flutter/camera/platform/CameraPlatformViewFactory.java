/*
 * Creates the native view for each Flutter platform-view request under the camera view type. Three
 * fixed String ids produce a NativePageView for the home page. Every other argument produces a
 * CameraPlatformView, including the Map that carries isDark and deviceId.
 */
package flutter.camera.platform;

import android.content.Context;
import android.util.Log;

import com.zenlavex.homemate.flutter.home.NativePageView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class CameraPlatformViewFactory extends PlatformViewFactory {
    private CameraPlatformView cameraView;
    private BinaryMessenger messenger;

    public CameraPlatformViewFactory(MessageCodec<Object> createArgsCodec, BinaryMessenger messenger) {
        super(createArgsCodec);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        Log.d(CameraPlatformView.LOG_TAG, "CameraPlatformViewFactory -> create(), viewId: " +id + " args: "+args);
        // For example, args "kHMMineId" yields a NativePageView, while a Map or any other String
        // such as "kHMOtherId" falls through to the camera view.
        if(args instanceof String) {
            switch ((String) args) {
                case "kHMProductId":
                case "kHMMineId":
                case "kHMSceneId":
                    //返回首页原生视图
                    return new NativePageView(context, messenger, id, args);
                default:
                    break;
            }
        }
        //返回摄像机视图
        return new CameraPlatformView(context, messenger, id, args);
    }
}
