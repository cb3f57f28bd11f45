/*
 * Receives HMS push callbacks, turns each event into a logging Intent for in-process listeners,
 * and turns message data into an activity launch. Listeners are kept in a static list shared by
 * all instances and guarded by one lock, and dispatchIntent calls them synchronously on the
 * callback's thread while holding that lock. A new token is broadcast and then reported through
 * PushTokenReporter. Each received message is searched, after a short delay on the main thread,
 * for a "message" field that decides whether an activity opens.
 */
package com.zenlavex.homemate.push.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.lib.log.Logger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushService extends HmsMessageService {

    public static final String ACTION_UPDATE_TOKEN = "action.updateToken";

    public static final String ACTION_UPDATE_UI = "action.updateUI";

    /**
     * The list is static, so registrations outlive any one service instance, and every access goes
     * through lock. Duplicates are allowed, and a listener added twice is called twice per
     * dispatch.
     */
    private static List<IntentListener> listeners = new ArrayList<>();

    private static final Object lock = new Object();

    public static void addListener(IntentListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public static void removeListener(IntentListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        //Broadcast msg for updating token.
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_TOKEN);
        // The token travels under an extra whose key equals the action name, so listeners read it
        // with ACTION_UPDATE_TOKEN as the key.
        intent.putExtra(ACTION_UPDATE_TOKEN, token);
        dispatchIntent(intent);

        Intent newToken = new Intent();
        newToken.setAction(ACTION_UPDATE_UI);
        newToken.putExtra("log", " Token is:" + token);
        dispatchIntent(newToken);
        Logger.pushLog().info("huawei token received");
        // This runs after both dispatches, so listeners have already seen the token whatever the
        // report does.
        PushTokenReporter.report(this, token);
    }

    @Override
    public void onTokenError(Exception exception) {
        super.onTokenError(exception);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        //渠道下发消息
        if (message.getData().length() > 0) {
            Logger.messageLog().error("Message data payload: " + message.getData());
        }

        if (message.getNotification() != null) {
            Logger.messageLog().error("Message Notification Body: " + message.getNotification().getBody());
        }

        //Broadcast msg for updating the UI log.
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_UI);
        String data = message.getData();
        // Without a notification part, the UPDATE_UI intent is still dispatched, but it carries no
        // "log" extra.
        if (message.getNotification() != null) {
            intent.putExtra("log", "Received event,notifyId:" + message.getNotification().getNotifyId() + " msg:" + data);
            Logger.pushLog().info("Received event,notifyId:" + message.getNotification().getNotifyId() + " msg:" + data);
        }
        dispatchIntent(intent);
        // Data is passed on even when it is empty; sendNotification then returns without launching
        // anything.
        sendNotification(this,data);
    }
    @Override
    public void onMessageSent(String msgId) {
        //上行消息返回msgid
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATE_UI);
            intent.putExtra("log", "Receive a push pass message with the message:" + msgId);
            Logger.pushLog().error("Receive a push pass message with the message:" + msgId);
            dispatchIntent(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATE_UI);
            intent.putExtra("log", "Receive push pass message, exception:" + e.getMessage());
            dispatchIntent(intent);
        }
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        //上行消息失败

        //Broadcast msg for updating the UI log.
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_UI);
        intent.putExtra("log", "The Push connection status is:" + msgId);
        dispatchIntent(intent);
    }


    /**
     * Invoking listeners recorded by this class.
     *
     * @param intent Intent sent to the listeners.
     */
    private static void dispatchIntent(Intent intent) {
        synchronized (lock) {
            for (IntentListener item : listeners) {
                if (item != null) {
                    // Callbacks run while lock is held, so adding or removing a listener from
                    // inside onIntentReceived changes the list during this loop and ends it with
                    // ConcurrentModificationException.
                    item.onIntentReceived(intent);
                }
            }
        }
    }

    /**
     * This interface is used by broadcasting for dynamically updating the log report of new
     * message/token.
     */
    public interface IntentListener {
        /**
         * Invoked by dispatchIntent() method with each broadcast intent.
         *
         * @param intent Intent sent to the listeners.
         */
        void onIntentReceived(Intent intent);
    }


    private void sendNotification(Context context, String content){

        // The work is posted to the main looper with a 200 ms delay, so it runs after
        // onMessageReceived has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.notificationLog().debug((Object) ("sendNotification is called. " + content));
                String message = "";
                if (!StringUtil.isEmpty(content)) {
                    JSONArray jsonArray;
                    try {
                        // Data that is not a JSON array throws here and leaves message empty, so
                        // nothing is launched.
                        jsonArray = new JSONArray(content);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getJSONObject throws on an element that is not an object, which
                                // ends the whole search. For [{"type":1},{"message":"hi"}] the
                                // loop skips the first element and stops with "hi".
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.has("message")) {
                                    message = jsonObject.optString("message");
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Only a non-empty "message" value leads to an activity launch; a present but
                // empty value also returns here.
                if (TextUtils.isEmpty(message)) {
                    return;
                }

                // 判断viCenterService是否在运行
                boolean running = AppUtils.isServiceRunning2(context, ViCenterService.class.getName());
                Intent launchIntent;
                // With ViCenterService stopped, the app is entered through LaunchActivity;
                // otherwise MainActivity receives the message directly.
                if (!running) {
                    launchIntent = new Intent(context, LaunchActivity.class);
                } else {
                    launchIntent = new Intent(context, MainActivity.class);
                }
                // The context is a Service, not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.putExtra("message", message);
                context.startActivity(launchIntent);
            }
        },200);
    }

}
