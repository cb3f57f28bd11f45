/*
 * Connects callers to message push handling in two ways. One registers a listener with the shared
 * InfoPushManager. The other sends a push setting through a request model and reports the outcome
 * to the caller as the push type plus the resulting MessagePush.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import app.callback.ExtendedResultListener;
import app.callback.InfoPushListener;
import app.callback.ResultListener;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.push.InfoPushManager;

public class MessagePushApi extends BaseApi {

    /**
     * Captured once at class initialization and used only for InfoPushManager; initApp does not
     * refresh it.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * 注册信息推送监听
     *
     * @param listener 监听接口
     */
    public static void registerPushListener(InfoPushListener listener) {
        // The listener is added to the manager's single instance, so it stays registered beyond
        // this call.
        InfoPushManager.getInstance(context).registerListener(listener);
    }

    /**
     * 设置告警推送
     *
     * @param messagePush 告警推送模型
     * @param listener    消息监听
     */
    public static void setMessagePush(MessagePush messagePush, ExtendedResultListener.ArrayEventListener listener) {
        // Unlike the other models here, this one is built without a context.
        MessagePushRequest messagePushRequest = new MessagePushRequest() {
            @Override
            public void onResult(int result, MessagePush messagePush) {
                // Stops the model's own result processing once its result arrives; the caller
                // still hears about it through the event listener.
                stopProcessResult();
            }
        };
        messagePushRequest.setEventDataListener(new ResultListener() {

            @Override
            public void onResultReturn(BaseEvent event) {
                if (event instanceof SetMessagePushEvent) {
                    SetMessagePushEvent setMessagePushEvent = (SetMessagePushEvent) event;
                    // The listener receives [type, messagePush] and is called without a null
                    // check, so it must not be null when a SetMessagePushEvent arrives.
                    Object[] args = new Object[]{setMessagePushEvent.getType(), setMessagePushEvent.getMessagePush()};
                    listener.onArrayEvent(event, args);
                }
            }
        });
        messagePushRequest.sendMessagePush(messagePush);
    }
}
