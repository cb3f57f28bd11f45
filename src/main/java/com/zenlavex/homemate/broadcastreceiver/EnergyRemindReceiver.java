/*
 * Turns an energy-reminder broadcast into a delayed UI refresh: the intent's string timestamp is
 * compared with the current clock, and a main-looper Handler posts the "messagePush" view event
 * either after the remaining delay or at once.
 */
package com.zenlavex.homemate.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.ConvertUtils;

import java.util.Calendar;

/**
 * @ClassName EnergyRemindReceiver
 * @Description 能源使用提醒接收器
 */
public class EnergyRemindReceiver extends BroadcastReceiver {
    private Handler handler;
    private static final int REMIND_MESSAGE = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean isStart = ConvertUtils.toBoolean(intent.getStringExtra("isStart"), false);
        MyLogger.debugLog().d("action:" + action + ",isStart:" + isStart);
        if ("com.zenlavex.homemate.energy.remind".equals(action)) {
            // The Handler is built on first use and kept in the field, so later broadcasts handled
            // by the same receiver instance reuse it.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        MyLogger.hlog().i("定时到了，去刷新首页");
                        ViewEvent.postViewEvent("messagePush");
                    }
                };
            }
            String timeStampStr = intent.getStringExtra("timeStamp");
            long timeStamp = ConvertUtils.toLong(timeStampStr, -1L);
            long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
            // Remaining wait in milliseconds: timeStamp 10000 with now 7000 gives 3000, so the
            // event fires about 3 s later; a past time, or the -1 fallback, gives zero or less and
            // the else branch sends immediately.
            long dur = timeStamp - currentTimeInMillis;
            MyLogger.hlog().i("定时偏差有：" + dur + "," + timeStampStr + "," + currentTimeInMillis);
            if (dur > 0) {
                handler.sendEmptyMessageDelayed(REMIND_MESSAGE, dur);
            } else {
                handler.sendEmptyMessage(REMIND_MESSAGE);
            }
        }
    }
}
