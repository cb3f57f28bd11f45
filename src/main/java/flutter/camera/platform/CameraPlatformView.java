/*
 * Builds the native camera player that Flutter embeds as a platform view and links it to Dart
 * through a message channel for each view. The constructor reads isDark and deviceId from the
 * creation arguments. initCamera then opens the channel, loads the device, its room name and its
 * camera info, and createView picks a Velravik or Fenrofen player by camera type. On failure view
 * stays null or becomes a blank TextView, which getView returns. The channel and deviceId are
 * static, so sendOfflineMessage targets the most recently initialized view.
 */
package flutter.camera.platform;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.flutter.camera.VelravikPlayerView;
import com.zenlavex.homemate.flutter.camera.FenrofenPlayerView;
import com.zenlavex.homemate.flutter.camera.CameraFilter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.fenrofen.FenrofenSdkHelper;
import com.idlefish.flutterboost.FlutterBoost;

import de.greenrobot.event.EventBus;

import io.flutter.Log;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:相机view控件<br>
 */

public class CameraPlatformView implements PlatformView, BasicMessageChannel.MessageHandler {

    /**
     * Key under which the factory is registered, and the prefix of each view's channel name.
     */
    public static final String VIEW_TYPE = "com.zenlavex.homeCameraId";
    public static final String LOG_TAG = "Flutter-PlatformView";
    private Context context;
    private int viewId;
    private View view;
    /**
     * Shared by all instances and overwritten by each construction that gets a String deviceId;
     * buildOfflineMessage falls back to it.
     */
    private static String deviceId;
    /**
     * Passed to whichever player is built; defaults to true when the argument is absent or not a
     * String.
     */
    private boolean isDark = true;
    /**
     * flutter和原生双向通讯通道channel
     */
    private static BasicMessageChannel channel;
    /**
     * The channel this instance registered itself on as message handler.
     */
    private BasicMessageChannel messageChannel;
    /**
     * Shared by all instances: true between any view's attach and detach callbacks.
     */
    public static boolean viewAttached = false;
    public CameraPlatformView(Context ctx, BinaryMessenger messenger, int viewId, Object args) {
        this.context = ctx;
        this.viewId = viewId;
        MyLogger.ylog().i("CameraPlatformView: " + viewId);
        if (args instanceof Map) {
            Map argsMap = (Map) args;
            Object o = argsMap.get("isDark");
            if (o instanceof String) {
                // Only the exact string "true" keeps dark mode; "false" or "TRUE" turns it off.
                isDark = ((String) o).equals("true");
            }
            o = argsMap.get("deviceId");
            if (o instanceof String) {
                deviceId = (String) o;
                // Without a String deviceId, initCamera never runs, view stays null and getView
                // substitutes the error view.
                initCamera(deviceId);
            }
        } else {
            MyLogger.hzqLog().e("摄像头卡片初始化失败，did参数错误，did: " + args);
        }
    }

    /**
     * Produces a map such as {action: "showOfflineView", deviceId: "abc"} for the Dart side.
     */
    private static Object buildOfflineMessage(String deviceId) {
        String action = "showOfflineView";
        Map result = new HashMap();
        result.put("action", action);
        // A null or empty argument uses the deviceId of the last constructed view.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CameraPlatformView.deviceId;
        }
        result.put("deviceId", deviceId);
        MyLogger.hzqLog().d("send camera offline msg: " + new Gson().toJson(result));
        return result;
    }

    /**
     * Returns the same object it stores in view; for an unsupported type that is the TextView set
     * by showErrorView.
     */
    private View createView(Device device, int cameraType) {
        // Velravik covers VELRAVIK_PLAYER_VIEW and types 4 to 7. Everything else is checked against
        // the Fenrofen types.
        if (cameraType != OtherConstant.VELRAVIK_PLAYER_VIEW && cameraType != 4 &&
                cameraType != 5 && cameraType != 6 &&
                cameraType != 7) { // Danale摄像头类型
            if (cameraType == OtherConstant.FENROFEN_PLAYER_VIEW_OB33 ||
                    cameraType == OtherConstant.FENROFEN_PLAYER_VIEW_OB33LA ||
                    cameraType == OtherConstant.FENROFEN_PLAYER_VIEW_AB01) {
                /**
                 * 初始化SDK
                 */
                FenrofenSdkHelper.getInstance().init(ViHomeProApp.getInstance(), false);
                // The SDK is initialized on every Fenrofen view creation, right before the player
                // is built on FlutterBoost's current activity rather than the context passed to
                // the constructor.
                view = new FenrofenPlayerView(FlutterBoost.instance().currentActivity(), device,isDark);
            } else { // 不支持的摄像头
                MyLogger.hzqLog().e("Camera card load fail");
                showErrorView();
            }
        } else {
            view = new VelravikPlayerView(FlutterBoost.instance().currentActivity(), device,isDark);
        }
        return view;
    }

    /**
     * Each early return leaves view null, so getView later shows the error view.
     */
    private void initCamera(String deviceId) {
        try {
            // For example, viewId 3 gives "com.zenlavex.homeCameraId3".
            final String channelName = VIEW_TYPE + viewId;
            MyLogger.hzqLog().d("Camera channel name: " + channelName);
            Log.d(LOG_TAG, "Camera channel name: " + channelName);
            // The channel is opened before any device check, so Dart messages such as
            // stopPlayCamera are still handled when loading fails.
            channel = new BasicMessageChannel<>(FlutterBoost.instance().getEngine().getDartExecutor().getBinaryMessenger(),
                    channelName, StandardMessageCodec.INSTANCE);
            channel.setMessageHandler(this);
            // Keeps this instance's own channel, since the static one is replaced when another
            // view initializes; dispose unregisters only this one.
            messageChannel = channel;
            // The lookup is scoped to the current family, so a deviceId from another family yields
            // null.
            Device device = DeviceDao2.getInstance().getDevice(FamilyHelper.getCurrentFamilyId(), deviceId);
            MyLogger.hzqLog().d("camera device: " + device);
            if (device == null) {
                MyLogger.hzqLog().e("摄像头卡片初始化失败，设备不存在。");
                return;
            }
            // A missing roomId, or a roomId with no stored room, both fall back to the default
            // room string.
            if (!TextUtils.isEmpty(device.getRoomId())) {
                Room room = RoomDao.getInstance().getRoom(device.getRoomId());
                String roomName = "";
                if (room == null) {
                    roomName = context.getString(R.string.floor_default_room);
                } else {
                    roomName = room.getRoomName();
                }
                MyLogger.hzqLog().d("camera device of room name: " + roomName);
                device.setRoomName(roomName);
            } else {
                device.setRoomName(context.getString(R.string.floor_default_room));
            }
            // The status is only logged; an offline device still gets a player.
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getDeviceStatus(device);
            if (deviceStatus == null) {
                MyLogger.hzqLog().d("设备状态查询失败。");
            } else {
                MyLogger.hzqLog().d("设备当前是否离线: " + deviceStatus.isOnline());
            }
            // Only device type 14 continues to the camera info lookup.
            if (device.getDeviceType() != 14) {
                MyLogger.hzqLog().e("摄像头卡片初始化失败，该设备不是摄像机类型。");
                return;
            }
            CameraInfoDao cameraInfoDao = new CameraInfoDao();
            CameraInfo cameraInfo = cameraInfoDao.getCameraInfo(device.getUid());
            if (cameraInfo == null) {
                MyLogger.hzqLog().e("摄像头卡片初始化失败，cameraInfo is null");
                return;
            }
            view = createView(device, cameraInfo.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it can be called without an instance; the reply from Dart is only logged.
     */
    public static void sendOfflineMessage(String deviceId) {
        Object msg = buildOfflineMessage(deviceId);
        if(channel != null) {
            channel.send(msg, new BasicMessageChannel.Reply<Object>() {
                @Override
                public void reply(@Nullable Object message) {
                    MyLogger.hzqLog().d("receiver camera card msg: " + message);
                }
            });
        } else {
            MyLogger.hzqLog().d("flutter camera card msg send fail, cause by messageChannel obj is null");
        }
    }


    /**
     * Empty TextView built on the application context, used as a blank placeholder.
     */
    private void showErrorView() {
        MyLogger.hzqLog().e("Camera card load fail");
        TextView tv = new TextView(ViHomeProApp.getInstance().getAppContext());
        view = tv;
    }

    @Override
    public void dispose() {
        Log.d(LOG_TAG, "dispose" + this);
        // Only player views hold resources to release. The error TextView is left as it is, and
        // this view's message handler is cleared.
        if (messageChannel != null) {
            messageChannel.setMessageHandler(null);
            messageChannel = null;
        }
        if(view instanceof FenrofenPlayerView) {
            ((FenrofenPlayerView) view).release();
        }  else if(view instanceof VelravikPlayerView) {
            ((VelravikPlayerView)view).release();
        }
    }

    @Override
    public View getView() {
        Log.d(LOG_TAG, "PlatformView -> getView()");
        // Lazy fallback: every path that leaves view null ends up showing the empty TextView here.
        if (view == null) {
            showErrorView();
        }
        return view;
    }

    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {
        MyLogger.hzqLog().d("PlatformView---> onFlutterViewAttached()");
        viewAttached = true;
    }

    @Override
    public void onFlutterViewDetached() {
        MyLogger.hzqLog().d("PlatformView---> onFlutterViewDetached()");
        viewAttached = false;
    }

    @Override
    public void onInputConnectionLocked() {
        MyLogger.hzqLog().d("PlatformView---> onInputConnectionLocked()");
    }

    @Override
    public void onInputConnectionUnlocked() {
        MyLogger.hzqLog().d("PlatformView---> onInputConnectionUnlocked()");
    }

    @Override
    public void onMessage(@Nullable Object message, @NonNull BasicMessageChannel.Reply reply) {
        MyLogger.hzqLog().d("PlatformView---> onMethodCall(), message: " + message);
        // Expects a map like {namespace: "cameraControl", message: {action: "stopPlayCamera",
        // deviceId: "abc", serial: 7}}; other namespaces or actions are ignored.
        String namespace = JsonUtil2.getString("namespace", message, "");
        Map paramMap = JsonUtil2.getMap("message", message);
        if (paramMap == null) {
            MyLogger.hzqLog().e("PlatformView---> paramMap obj is null ");
            return;
        }
        switch (namespace) {
            case "cameraControl": {
                // Missing serial defaults to -1 and is used only in the log line.
                long serial = JsonUtil2.getLong("serial", paramMap, -1);
                String action = JsonUtil2.getString("action", paramMap, "");
                MyLogger.hzqLog().d(String.format("serial: %d, action: %s", serial, action));
                switch (action) {
                    case "stopPlayCamera": {
                        // Uses the deviceId carried in the message, not the static one, so a stop
                        // event can target any camera; subscribers receive the CameraFilter
                        // through the default EventBus.
                        String deviceId = (String) paramMap.get("deviceId");
                        CameraFilter eventCamera = new CameraFilter(deviceId);
                        EventBus.getDefault().post(eventCamera);
                        MyLogger.hzqLog().d("PlatformView---> EventBus post stop play event");
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            default:
                break;
        }
    }


}
