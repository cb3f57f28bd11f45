/*
 * Exposes push-message operations as static calls: setMessagePush sends a push-type setting
 * through a SetMessagePush model and hands the outcome back to the caller's listener, while
 * infoPush registers a listener for messages the server pushes. Both use PushApi's own context
 * field rather than the one initHomeMateSDK sets.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.api.listener.OnInfoPushListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.model.SetMessagePush;
import com.zenlavex.homemate.model.push.InfoPush;

/**
 * 推送消息Api.
 */
public class PushApi extends ZenlavexApi {

    /**
     * This field hides ZenlavexApi.context. It is fixed when the class loads, so initHomeMateSDK
     * does not change it.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * 设置推送消息类型
     *
     * @param messagePush        推送消息类型
     * @param baseResultListener 返回结果监听
     */
    public static void setMessagePush(MessagePush messagePush, final BaseResultListener.DataListListener baseResultListener) {
        SetMessagePush setMessagePush = new SetMessagePush() {
            @Override
            public void onSetMessagePushResult(int result, MessagePush messagePush) {
                // The model's own result callback only ends result processing; the caller is told
                // through the event listener below instead.
                stopProcessResult();
            }
        };
        // The listener is attached before the request starts, so it is in place when the reply
        // comes back.
        setMessagePush.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (baseEvent instanceof SetMessagePushEvent) {
                    SetMessagePushEvent setMessagePushEvent = (SetMessagePushEvent) baseEvent;
                    // The caller receives a two-element array: index 0 holds the event's type and
                    // index 1 the MessagePush it carries. Events of any other class are dropped.
                    Object[] datas = new Object[]{setMessagePushEvent.getType(), setMessagePushEvent.getMessagePush()};
                    baseResultListener.onResultReturn(baseEvent, datas);
                }
            }
        });
        setMessagePush.setMessagePush(messagePush);
    }

    /**
     * 监听homemate-server推送消息
     *
     * @param pushListener 推送消息监听
     */
    public static void infoPush(OnInfoPushListener pushListener) {
        InfoPush.getInstance(context).registerInfoPush(pushListener);
    }

}
