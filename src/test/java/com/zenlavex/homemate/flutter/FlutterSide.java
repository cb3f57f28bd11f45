package com.zenlavex.homemate.flutter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.ffi.FFINative;
import com.zenlavex.homemate.ffi.ShadowFFINative;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.util.JsonUtil2;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;

/**
 * The Flutter side as tests play it (the engine and FlutterBoost are stand-ins): what a Flutter
 * page sends to the app, the native pages it opens, the native views it embeds, and what the app
 * sent back.
 * <pre>
 *     Map&lt;String, Object&gt; message = new HashMap&lt;&gt;();
 *     message.put("action", "getFamilyList");
 *     message.put("serial", 7L);
 *     FlutterSide.send("family_manage", message);                 // the app's message channel
 *     Map&lt;String, Object&gt; reply = FlutterSide.awaitReply(7L);    // {namespace, message:{...}}
 *     FlutterSide.openNativePage(SomeActivity.class.getName(), arguments);  // a native route
 *     FlutterSide.answerMethod("HomeMateMethodChannel", "requestMusicVipAlert", true);  // Dart's answer
 *     FlutterSide.createPlatformView(viewType, 1, params).getView();       // an embedded native view
 * </pre>
 */
public final class FlutterSide {

    private FlutterSide() {
    }

    /** The engine FlutterBoost runs; started as the app starts it on consent when not yet. */
    public static FlutterEngine engine() {
        if (FlutterBoost.instance().getEngine() == null) {
            FlutterBoostRouter.getInstance().initFlutterBoost(ViHomeProApp.getInstance());
        }
        return FlutterBoost.instance().getEngine();
    }

    /**
     * Sends {namespace, message} on the app's message channel, as a Flutter page does, and runs
     * what the main thread has queued.
     */
    public static void send(String namespace, Map<String, Object> message) {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("namespace", namespace);
        envelope.put("message", message);
        if (!engine().getDartExecutor().dispatchMessageFromDart(FlutterBoostRouter.MESSAGE_CHANNEL,
                StandardMessageCodec.INSTANCE.encodeMessage(envelope), null)) {
            throw new AssertionError("nothing listens on " + FlutterBoostRouter.MESSAGE_CHANNEL);
        }
        idle();
    }

    /** The same message through the native FFI library, as it hands Flutter's messages on. */
    public static void sendByFfi(String namespace, Map<String, Object> message) {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("namespace", namespace);
        envelope.put("message", message);
        new FFINative().recvFlutterMessage(new JSONObject(envelope).toString());
        idle();
    }

    /** Opens a native page as a Flutter page asks FlutterBoost for one: page name and arguments. */
    public static void openNativePage(String pageName, Map<String, Object> arguments) {
        engine();
        FlutterBoost.instance().getPlugin().pushNativeRoute(new FlutterBoostRouteOptions.Builder()
                .pageName(pageName).arguments(arguments).build());
        idle();
    }

    /**
     * Answers the app's calls of this method on a method channel as the Flutter side does, with
     * result (a null result is the "not implemented" answer); other methods keep the null reply.
     */
    public static void answerMethod(String channel, final String method, final Object result) {
        engine().getDartExecutor().setDartSide(channel, (message, reply) -> {
            Map<?, ?> call = (Map<?, ?>) StandardMessageCodec.INSTANCE.decodeMessage(message);
            reply.reply(method.equals(call.get("method")) && result != null
                    ? StandardMessageCodec.INSTANCE.encodeMessage(result) : null);
        });
    }

    /**
     * The native view a Flutter page embeds (an AndroidView of viewType with these creation
     * params), made by the factory the app registered on the engine; null when none is registered.
     */
    public static PlatformView createPlatformView(String viewType, int viewId, Map<String, Object> params) {
        PlatformView view = engine().createPlatformView(viewType, viewId, params);
        idle();
        return view;
    }

    /**
     * What the app sent to Flutter so far, on the message and host channels and through FFI, each
     * as {namespace, message} with the message as a map.
     */
    public static List<Map<String, Object>> received() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (String channel : new String[]{FlutterBoostRouter.MESSAGE_CHANNEL, FlutterBoostRouter.HOST_CHANNEL}) {
            for (ByteBuffer buffer : engine().getDartExecutor().getSentMessages(channel)) {
                all.add(normalize(StandardMessageCodec.INSTANCE.decodeMessage(buffer)));
            }
        }
        for (String json : ShadowFFINative.getSentMessages()) {
            all.add(normalize(JsonUtil2.jsonToMap(json)));
        }
        return all;
    }

    /** Waits (bounded) for the app's reply with this serial; null when none came. */
    public static Map<String, Object> awaitReply(long serial) throws InterruptedException {
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (System.currentTimeMillis() < end) {
            idle();
            Map<String, Object> sent = reply(serial);
            if (sent != null) {
                return sent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The devices the Flutter home shows in a room: the data of the app's device_manage/roomDevice answer. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> roomDevices(String roomId, long serial) throws InterruptedException {
        Map<String, Object> message = new HashMap<>();
        message.put("action", "roomDevice");
        message.put("serial", serial);
        message.put("roomId", roomId);
        send("device_manage", message);
        return (List<Map<String, Object>>) JsonUtil2.getMap("message", awaitReply(serial)).get("data");
    }

    /**
     * The Flutter home's switch of a room's lights (device_manage, controlAllLightDevicesOnOff), onOff
     * "on" or "off", over one device of it; the app's reply, null when none came.
     */
    public static Map<String, Object> switchRoomLights(String roomId, String onOff, String uid, String deviceId,
                                                       int deviceType, long serial) throws InterruptedException {
        Map<String, Object> device = new HashMap<>();
        device.put("uid", uid);
        device.put("deviceId", deviceId);
        device.put("deviceType", deviceType);
        Map<String, Object> room = new HashMap<>();
        room.put("roomId", roomId);
        room.put("deviceInfoList", new ArrayList<>(Collections.singletonList(device)));
        Map<String, Object> message = new HashMap<>();
        message.put("action", "controlAllLightDevicesOnOff");
        message.put("serial", serial);
        message.put("onOff", onOff);
        message.put("roomInfoList", Collections.singletonList(room));
        send("device_manage", message);
        return awaitReply(serial);
    }

    /** The app's reply with this serial, if one came already. */
    public static Map<String, Object> reply(long serial) {
        for (Map<String, Object> sent : received()) {
            Map<String, Object> message = JsonUtil2.getMap("message", sent);
            if (message != null && message.get("serial") instanceof Number
                    && ((Number) message.get("serial")).longValue() == serial) {
                return sent;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> normalize(Object sent) {
        Map<String, Object> envelope = new HashMap<>((Map<String, Object>) sent);
        Object message = envelope.get("message");
        if (!(message instanceof Map) && message != null) {
            envelope.put("message", JsonUtil2.jsonToMap(message.toString()));
        }
        return envelope;
    }
}
