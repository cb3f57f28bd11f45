/*
 * Uploads a push notification setting and, on success, stores it and adjusts related local
 * settings for the current user and family. sendMessagePush records the setting's type under the
 * command serial in pushTypes, so onAsyncException can rebuild a failure event with the same type.
 * Replies arrive as SetMessagePushEvent with cmd 97. The listener is notified before any database
 * work, and onResult runs last with the event's result and setting.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.model.family.FamilyPrefs;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设置推送开关,设备告警消息需要用到的信息
 */
public abstract class MessagePushRequest extends BaseRequest2 {
    /**
     * Keyed by command serial, so several sends in flight each keep their own type.
     */
    private ConcurrentHashMap<Long, Integer> pushTypes = new ConcurrentHashMap<>();
    private Context context = ViHomeApplication.getAppContext();
    private MessagePushDao messagePushDao = new MessagePushDao();
    private MessagePush currentPush;

    public abstract void onResult(int result, MessagePush messagePush);

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        int type = 0;
        // A serial with no recorded type falls back to 0. The failure event also carries a null
        // setting.
        if (pushTypes != null && pushTypes.get(serial) != null) {
            type = pushTypes.get(serial);
        }
        SetMessagePushEvent pushEvent = new SetMessagePushEvent(97, serial, result, type, null);
        EventBus.getDefault().post(pushEvent);
    }

    /**
     * 告警设置完成
     */
    @SuppressWarnings("unused")
    public final void onEventMainThread(SetMessagePushEvent setMessagePushEvent) {
        long serial = setMessagePushEvent.getSerial();
        if (!needProcess(serial) || setMessagePushEvent.getCmd() != 97) {
            MyLogger.commLog().e("onEventMainThread()-sendSerial:" + mSerials + " not contains serverSerial:" + serial);
            return;
        }

        stopRequest(serial);
        MyLogger.commLog().d("onEventMainThread()-TimerPushEvent:" + setMessagePushEvent);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(setMessagePushEvent);
        }
        String accountId = UserAccountPreferences.getCurrentUserId(context);
        String familyId = FamilyPrefs.getCurrentFamilyId();
        int type = setMessagePushEvent.getType();
        int result = setMessagePushEvent.getResult();
        MessagePush boMessagePush = setMessagePushEvent.getMessagePush();
        // Only result 0 touches the database. The returned setting is saved first, and then its
        // isPush value is propagated according to type.
        if (result == 0) {
            messagePushDao.saveMessagePush(boMessagePush);
            int isPush = boMessagePush.getIsPush();
            // Types 1, 3 and 17 go through updatePushStatus. Type 2 copies isPush onto every
            // stored type 3 setting of this user and family and reinserts them. Any other type
            // only saves the setting itself.
            if (type == 1) {
                updatePushStatus(accountId, familyId, isPush);
            } else if (type == 2) {
                List<MessagePush> list = messagePushDao.listByUserFamilyType(accountId, familyId,
                        3);
                for (MessagePush messagePush : list) {
                    messagePush.setIsPush(isPush);
                }
                messagePushDao.insertBoList(list);
            } else if (type == 3 || type == 17) {
                updatePushStatus(accountId, familyId, isPush);
            }
        }

        // For a failure that came from onAsyncException, the setting passed here is null.
        onResult(result, boMessagePush);
    }

    private void updatePushStatus(String userId, String familyId, int isPush) {
        // Only a value other than 1 is copied to the type 2 setting. For example, turning a type 1
        // setting to 0 saves the type 2 setting with 0, while turning it to 1 leaves the type 2
        // setting unchanged.
        if (isPush != 1) {
            MessagePush messagePush = messagePushDao.findByUserFamilyType(userId, familyId, 2);
            if (messagePush != null) {
                messagePush.setIsPush(isPush);
                messagePushDao.saveMessagePush(messagePush);
            }
        }
    }

    /**
     * Gives the task id of the most recent setting sent, or null before the first send.
     */
    public String getCurrentTaskId() {
        return currentPush != null ? currentPush.getTaskId() : null;
    }

    /**
     * @param boMessagePush BO
     */
    public void sendMessagePush(MessagePush boMessagePush) {
        currentPush = boMessagePush;
        Command command = ServerRequestBuilder.uploadMessagePush(context, boMessagePush);
        command.getRequestConfig().state = 2;
        pushTypes.put(command.getSerial(), boMessagePush.getType());
        doRequestAsync(context, this, command);

    }

}
