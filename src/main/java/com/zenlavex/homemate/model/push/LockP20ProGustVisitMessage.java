/*
 * Reads a lock visit push (time, pdid, picUrl, uid, deviceId) and picks where it opens based on
 * how old the event is. Recent events open the device's play activity from ProductManager, and
 * older ones open the lock page. The in-app dialog always uses the play activity.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONObject;

/**
 * {"deviceId":"","pdid":"","picUrl":"",
 * "time":"","uid":""}
 */

public class LockP20ProGustVisitMessage extends CommonInfoPushMsg {

    /**
     * Compared with diffTime in seconds; a gap greater than this means the event is treated as too
     * old to answer.
     */
    public static final int TIME_OUT_LOCK_ANSWER_EVENT = 30;//30秒超时

    public static final transient String PDID = "pdid";
    public static final transient String PICURL = "picUrl";

    private static final String TAG = "LockP20Pro";

    private String deviceId;
    private String uid;
    /**
     * 事件时间
     */
    private int eventTime;
    /**
     * 事件和当前时间差
     */
    private int diffTime;

    private String pdid;
    private String picUrl;

    private void log(String msg) {
        MyLogger.hzqLog().d("LockP20ProGustVisitMessage, " + msg);
    }

    public int getDiffTime() {
        return diffTime;
    }

    public int getEventTime() {
        return eventTime;
    }

    public String getUid() {
        return uid;
    }

    public String getPdid() {
        return pdid;
    }

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public void processData() {
        super.processData();
        setNotification(true);//显示通知栏
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");

        setShowDialogAfterEnterApp(false);
        setShowDialogOnApp(true);//设置app内弹窗

        String lockJsonData = getJsonData();
        log("lockJsonData: " + lockJsonData);
        // With no payload, no fields or activity urls are set beyond the notification and dialog
        // flags above.
        JSONObject jsonData = getJsonObjectData();
        if (jsonData != null) {
            eventTime = jsonData.optInt("time");
            pdid = jsonData.optString("pdid");
            picUrl = jsonData.optString("picUrl");
            uid = jsonData.optString("uid");
            deviceId = jsonData.optString("deviceId");

            // Milliseconds are divided down to seconds to match the pushed time.
            int currTime = (int) (System.currentTimeMillis() / 1000);
            log("event time: " + eventTime + ", receiver time: " + currTime);
            // For example, event 1000 received at 1045 gives 45, which takes the late branch; a
            // missing time reads as 0, so the gap equals the current epoch seconds and is always
            // late.
            diffTime = currTime - eventTime;
            log("time diff: " + diffTime + ", diffTime: " + diffTime);

            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            String msgActivityUrl = ProductManager.getLockPlayActivity(device);
            setShowDialogActivityUrl(msgActivityUrl);//设置app内弹窗的信息界面
            // A gap of exactly 30 still counts as recent and opens the play activity.
            if (diffTime > TIME_OUT_LOCK_ANSWER_EVENT) {
                if (ProductManager.getInstance().isSub400(device)) {
                    setMsgActivityUrl("com.zenlavex.homemate.device.smartlock.SmartLockActivity");//设置点开通知栏消息跳转的Activity
                } else {
                    setMsgActivityUrl("com.zenlavex.homemate.flutter.FlutterBaseActivity");//设置点开通知栏消息跳转的Activity
                    setPageName("lockPage");//设置进入flutter页面需要跳转的页面
                }
                log("msgActivityUrl: " + getMsgActivityUrl());
            } else {
                setMsgActivityUrl(msgActivityUrl);//设置点开通知栏消息跳转（或app内弹窗）的Activity
                log("msgActivityUrl: " + msgActivityUrl);
            }
        }
    }

    public void setDiffTime(int diffTime) {
        this.diffTime = diffTime;
    }

    public void setEventTime(int eventTime) {
        this.eventTime = eventTime;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
