/*
 * Receives Huawei push callbacks for tokens, pass-through messages, notification events and
 * connection state, and re-sends each one as an Intent to listeners held in a static list. Tokens
 * are also saved to PushTokenCache and reported through TokenReport. When a notification is opened
 * or its button is clicked, that notification is cancelled. For every event, the pushMsg extra is
 * parsed 200 ms later on the main thread; if it holds a message, LaunchActivity or MainActivity is
 * opened with the message text.
 */
package com.zenlavex.homemate.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.TokenReport;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.PushTokenCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushRevicer extends PushReceiver {
    public static final String TAG = "HuaweiPushRevicer";

    public static final String ACTION_UPDATEUI = "action.updateUI";
    public static final String ACTION_TOKEN = "action.updateToken";
    public interface IPushCallback{
        void onReceive(Intent msg);
    }
    /**
     * The list is static, so it is shared by every receiver instance and lasts longer than any one
     * of them. All access goes through CALLBACK_LOCK.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<>();
    private static final Object CALLBACK_LOCK = new Object();

    /**
     * Duplicates are allowed. A callback added twice is called twice, and each
     * unRegisterPushCallback call removes one copy.
     */
    public static void registerPushCallback(IPushCallback callback){
        synchronized (CALLBACK_LOCK){
            pushCallbacks.add(callback);
        }
    }

    public static void unRegisterPushCallback(IPushCallback callback){
        synchronized (CALLBACK_LOCK){
            pushCallbacks.remove(callback);
        }
    }

    /**
     * Callbacks run one after another on the caller's thread while the lock is held. Null entries
     * are skipped.
     */
    private static void callBack(Intent intent){
        synchronized (CALLBACK_LOCK){
            for(IPushCallback callback : pushCallbacks){
                if(callback != null){
                    callback.onReceive(intent);
                }
            }
        }
    }
    @Override
    public void onToken(Context mContext, String token, Bundle extras) {
        // belongId is used only in the log text.
        String belongId = extras.getString("belongId");
        Intent intent = new Intent();
        intent.setAction(ACTION_TOKEN);
        // Listeners read the token under the key "action.updateToken", which is the same string as
        // ACTION_TOKEN.
        intent.putExtra("action.updateToken", token);
        callBack(intent);

        // A new Intent is built for the UI log, so the token Intent that was already delivered
        // stays unchanged.
        intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "belongId is:" + belongId +" Token is:" + token);
        MyLogger.hlog().v("huawei token received");
        // The token is cached before it is reported. The report result is only logged.
        PushTokenCache.saveHuaweiToken(token);
        tokenReport(mContext, token);
        callBack(intent);

    }

    @Override
    public boolean onPushMsg(Context mContext, byte[] msg, Bundle bundle) {
        try {
            //CP可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("log", "Receive a push pass message with the message:" + content);
            MyLogger.hlog().e("Receive a push pass message with the message:" + content);
            callBack(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("log", "Receive push pass message, exception:" + e.getMessage());
            callBack(intent);
        }
        // Returns false in both the success and the exception branch.
        return false;
    }

    @Override
    public void onEvent(Context mContext, Event event, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        int notifyId = 0;
        // Only open and button-click events lead to a cancel. A missing or 0 pushNotifyId means
        // nothing is cancelled.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)
                || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) mContext.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }

        String message = extras.getString("pushMsg");
        intent.putExtra("log", "Received event,notifyId:" + notifyId + " msg:" + message);
        MyLogger.hlog().v("Received event,notifyId:" + notifyId + " msg:" + message);
        callBack(intent);
        // This runs for every event type, not only opens, but it starts an activity only when
        // pushMsg yields a message.
        toMainActivity(mContext, message);
        super.onEvent(mContext, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "The Push connection status is:" + pushState);
        callBack(intent);
    }


    private void tokenReport(Context context, String token) {
        new TokenReport(context) {

            @Override
            public void onTokenReportResult(int result) {
                MyLogger.kLog().d("result:" + result);
            }
        }.startTokenReport(token);
    }

    /**
     * Runs 200 ms later on the main looper. For example, the extra [{"a":1},{"message":"Door
     * open"}] skips the first object and opens an activity with "Door open". A string that is not
     * a JSON array, or an array with no "message" field, leaves content empty, so nothing starts.
     */
    private void toMainActivity(final Context context, final String extra) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MyLogger.sLog().d("sendNotification is called. " + extra);
                String content = "";
                if (!StringUtil.isEmpty(extra)) {
                    // extra是JSON数组，取第一个带"message"字段的内容
                    try {
                        JSONArray json = new JSONArray(extra);
                        if (json != null && json.length() > 0) {
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jsonObject = json.getJSONObject(i);
                                if (jsonObject.has("message")) {
                                    content = jsonObject.optString("message");
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(content)) {
                    Intent intent;
                    // If ViCenterService is not running, the app starts through LaunchActivity;
                    // otherwise MainActivity opens directly.
                    if (!AppTool.isServiceRunning(context, ViCenterService.class.getName())) {
                        intent = new Intent(context, LaunchActivity.class);
                    } else {
                        intent = new Intent(context, MainActivity.class);
                    }
                    intent.putExtra("message", content);
                    // NEW_TASK is required because the receiver's context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }, 200);
    }
}
