/*
 * Adapts raw native push callbacks into the SDK's PushMsg model. onReceive drops the two
 * connection-state message types, copies the remaining body fields into a new PushMsg and passes
 * it to the abstract onReceive(PushMsg) that subclasses implement. The lifecycle callbacks are
 * empty defaults and the status check passes the connection flag through unchanged, so subclasses
 * override only what they need.
 */
package com.velravik.sdk.push.listener;

import android.util.Log;

import com.velravik.sdk.platform.constant.v3.message.AlarmLevel;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.video.jni.DanaPush;

public abstract class DanaPushListener implements PushListener {

    @Override
    public void onStart() {
    }

    @Override
    public boolean onCheckStatus(boolean isPushConnected) {
        // Reports exactly the connection state the caller passes in, with no extra condition
        // added.
        return isPushConnected;
    }

    @Override
    public void onStartFailure() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onReceive(DanaPush.PushMsgInfo pushMsgInfo) {
        int type = pushMsgInfo.msgType;
        // types 2 and 3 are connection state notifications, not messages
        if (type == 2 || type == 3) {
            return;
        }

        // The numeric body type and the alarm level go through their enum lookups. Two time fields
        // are renamed on the way: occurrenceTime becomes the create time and startTime becomes the
        // record start time.
        PushMsgType msgType=PushMsgType.getMsgType(pushMsgInfo.danaMsgBody.type);
        Log.e("danaPush","msgType = "+msgType+"; devId = "+pushMsgInfo.danaMsgBody.deviceId);

        PushMsg pushMsg = new PushMsg();
        pushMsg.setPushId(pushMsgInfo.danaMsgBody.pushId);
        pushMsg.setDeviceId(pushMsgInfo.danaMsgBody.deviceId);
        pushMsg.setAttPath(pushMsgInfo.danaMsgBody.attPath);
        pushMsg.setAttType(pushMsgInfo.danaMsgBody.attType);
        pushMsg.setAlarmLevel(AlarmLevel.getAlarmLevel(pushMsgInfo.danaMsgBody.alarmLevel));
        pushMsg.setChannel(pushMsgInfo.danaMsgBody.channel);
        pushMsg.setCreateTime(pushMsgInfo.danaMsgBody.occurrenceTime);
        pushMsg.setRecordStartTime(pushMsgInfo.danaMsgBody.startTime);
        pushMsg.setMsgBody(pushMsgInfo.danaMsgBody.body);
        pushMsg.setMsgType(msgType);
        pushMsg.setAlarmDeviceId(pushMsgInfo.danaMsgBody.alarmRawDeviceId);
        onReceive(pushMsg);

    }

    public abstract void onReceive(PushMsg pushMsg);

}
