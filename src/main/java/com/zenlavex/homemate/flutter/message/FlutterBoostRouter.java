package com.zenlavex.homemate.flutter.message;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.flutter.FlutterBaseActivity;
import com.zenlavex.homemate.flutter.TransparentFlutterActivity;
import com.zenlavex.homemate.flutter.constant.FlutterChannelNames;
import com.zenlavex.homemate.flutter.constant.FlutterPageNames;
import com.zenlavex.homemate.model.family.FamilyPrefs;

import flutter.camera.platform.CameraPlatformViewPlugin;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Native side of FlutterBoost: starts the Flutter engine, opens Flutter and native pages for it,
 * and keeps the message channels native code and the Flutter pages talk through. Messages the
 * Flutter pages send to native code arrive on these channels and through FFI, and go to
 * {@link FlutterMessage#handleReceiveMessage}.
 */
public class FlutterBoostRouter {

    /** Messages between native code and the app's Flutter pages. */
    public static final String MESSAGE_CHANNEL = "HomeMateMessageChannel";
    /** Messages between native code and the Flutter page host (routing, page life cycle). */
    public static final String HOST_CHANNEL = "HomeMateHostChannel";

    private static final FlutterBoostRouter INSTANCE = new FlutterBoostRouter();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BasicMessageChannel<Object> messageChannel;
    private BasicMessageChannel<Object> hostChannel;

    private FlutterBoostRouter() {
    }

    public static FlutterBoostRouter getInstance() {
        return INSTANCE;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Starts the Flutter engine; pages FlutterBoost is asked to open come back to
     * {@link #pushFlutterRoute} / {@link #pushNativeRoute}.
     */
    public void initFlutterBoost(Application application) {
        FlutterBoost.instance().setup(application, new FlutterBoostDelegate() {
            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions options) {
                FlutterBoostRouter.this.pushNativeRoute(options);
            }

            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                FlutterBoostRouter.this.pushFlutterRoute(options);
            }
        }, engine -> {
            MyLogger.commLog().i("FlutterBoost started.");
            configureChannels(engine);
            // The native views the Flutter pages embed: the home's camera cards and native tabs.
            engine.getPlugins().add(new CameraPlatformViewPlugin());
        });
    }

    /**
     * Opens the channels on the engine; does nothing while there is no engine yet (before
     * {@link #initFlutterBoost}) or when they are open already.
     */
    public void configureChannels(FlutterEngine engine) {
        if (engine == null) {
            MyLogger.commLog().w("No flutter engine yet.");
            return;
        }
        if (messageChannel != null) {
            return;
        }
        messageChannel = new BasicMessageChannel<>(engine.getDartExecutor(), MESSAGE_CHANNEL, StandardMessageCodec.INSTANCE);
        hostChannel = new BasicMessageChannel<>(engine.getDartExecutor(), HOST_CHANNEL, StandardMessageCodec.INSTANCE);
        // What the Flutter pages and their host send back ({namespace, message}) goes to the app's
        // message entry point, which answers on these channels by serial.
        BasicMessageChannel.MessageHandler<Object> handler = (message, reply) -> {
            FlutterMessage.getInstance().handleReceiveMessage(message);
            reply.reply(null);
        };
        messageChannel.setMessageHandler(handler);
        hostChannel.setMessageHandler(handler);
    }

    /**
     * @return null until {@link #configureChannels} opened the channels
     */
    public BasicMessageChannel<Object> getMessageChannel() {
        return messageChannel;
    }

    /**
     * Sends a message to the Flutter pages; the callback gets their reply (null when there is no
     * engine or no page answers).
     */
    public void sendToFlutter(Object message, DataCallback callback) {
        send(messageChannel, message, callback);
    }

    /**
     * Sends a message to the Flutter page host; the callback gets its reply (null when there is no
     * engine or nothing answers).
     */
    public void sendToHost(Object message, DataCallback callback) {
        send(hostChannel, message, callback);
    }

    private void send(BasicMessageChannel<Object> channel, Object message, DataCallback callback) {
        Runnable task = () -> {
            if (channel == null) {
                MyLogger.commLog().w("Channel not configured, message dropped: " + message);
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }
            channel.send(message, reply -> {
                if (callback != null) {
                    callback.onResult(reply);
                }
            });
        };
        // Channels may only be used on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    // ---------------------------------------------------------------- pages

    /**
     * The MixPad's home (control) page.
     */
    public void openMixPadMain(Device device) {
        openPage(FlutterPageNames.gotoMixPadControlVC, deviceArguments(device), 0);
    }

    /**
     * The MixPad's page, as opened from the home page.
     */
    public void openMixPad(Device device) {
        openMixPadMain(device);
    }

    /**
     * The MixPad's music list.
     */
    public void openMixPadMusic(Device device) {
        openPage(FlutterPageNames.gotoMusicListVC, deviceArguments(device), 0);
    }

    /**
     * Asks the home page to show the device's detail page, as the hub's device list does.
     */
    public void openDevice(Device device) {
        if (device == null) {
            return;
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("deviceId", device.getDeviceId());
        Map<String, Object> message = new HashMap<>();
        message.put("namespace", FlutterChannelNames.pushToDeviceDetailPage);
        message.put("message", new Gson().toJson(arguments));
        sendToFlutter(message, null);
    }

    /**
     * Same as {@link #openDevice(Device)}.
     */
    public void openDevicePage(Device device) {
        openDevice(device);
    }

    /**
     * The device's control record page.
     */
    public void openDeviceControlRecord(Activity activity, Device device) {
        openPage(FlutterPageNames.deviceControlRecord, deviceArguments(device), 0);
    }

    private Map<String, Object> deviceArguments(Device device) {
        Map<String, Object> arguments = new HashMap<>();
        if (device != null) {
            arguments.put("deviceId", device.getDeviceId());
            arguments.put("uid", device.getUid());
        }
        arguments.put("familyId", FamilyPrefs.getCurrentFamilyId());
        return arguments;
    }

    private void openPage(String pageName, Map<String, Object> arguments, int requestCode) {
        FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                .pageName(pageName)
                .arguments(arguments)
                .requestCode(requestCode)
                .opaque(true)
                .build();
        if (FlutterBoost.instance().getEngine() == null) {
            // Not started through FlutterBoost yet: open the page directly.
            pushFlutterRoute(options);
        } else {
            FlutterBoost.instance().open(options);
        }
    }

    /**
     * Starts the screen that hosts the Flutter page: a see-through one for pages that ask for it.
     */
    void pushFlutterRoute(FlutterBoostRouteOptions options) {
        Class<? extends FlutterBoostActivity> activityClass = options.opaque()
                ? FlutterBaseActivity.class : TransparentFlutterActivity.class;
        Activity current = FlutterBoost.instance().currentActivity();
        Context context = current != null ? current : ViHomeProApp.getAppContext();
        Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(activityClass)
                .url(options.pageName())
                .urlParams(options.arguments())
                .uniqueId(options.uniqueId())
                .build(context);
        start(context, intent, options.requestCode());
    }

    /**
     * Opens a native screen a Flutter page asks for: the page name is the screen's class name,
     * the arguments become extras.
     */
    void pushNativeRoute(FlutterBoostRouteOptions options) {
        String className = options.pageName();
        if (TextUtils.isEmpty(className)) {
            return;
        }
        Activity current = FlutterBoost.instance().currentActivity();
        Context context = current != null ? current : ViHomeProApp.getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), className);
        Map<String, Object> arguments = options.arguments();
        if (arguments != null) {
            for (Map.Entry<String, Object> entry : arguments.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    intent.putExtra(entry.getKey(), (String) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(entry.getKey(), (Long) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(entry.getKey(), (Boolean) value);
                } else if (value instanceof Double) {
                    intent.putExtra(entry.getKey(), (Double) value);
                } else if (value instanceof Serializable) {
                    intent.putExtra(entry.getKey(), (Serializable) value);
                }
            }
        }
        start(context, intent, options.requestCode());
    }

    private void start(Context context, Intent intent, int requestCode) {
        try {
            if (context instanceof Activity) {
                if (requestCode > 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }
}
