/*
 * Sends an add-countdown command and handles the reply on the main thread as an AddCountdownEvent
 * with command 109. The command is built either from a Countdown or from explicit fields. Failures
 * from the async layer are turned into the same event type, so replies and errors both pass
 * through onEventMainThread. On result 0 the returned countdown is written through CountdownDao,
 * and then the subclass's onCountdownResult and any eventDataListener are called. The uid of the
 * last send is kept in a field so the result callback can report it, and each new send overwrites
 * it.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.AddCountdownEvent;

import de.greenrobot.event.EventBus;

public abstract class AddCountdownModel extends BaseRequest2 {
    private static final String TAG = "f";
    private Context context;
    private String uid;

    public AddCountdownModel(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String requestID, long requestSerial, int resultCode) {
        // Result code 10322 from the async layer is reported as 10355; every other code passes
        // through unchanged.
        if (resultCode == 10322){
            resultCode = 10355;
        }
        // The posted event has a null countdown and goes through onEventMainThread, so callers see
        // errors by the same path as replies.
        EventBus.getDefault().post(new AddCountdownEvent(109, requestSerial, resultCode, null));
    }

    public final void onEventMainThread(AddCountdownEvent event) {
        long serial = event.getSerial();
        // Events with a serial this request does not accept, or with another command, are only
        // logged.
        if (needProcess(serial) && (event.getCmd() == 109)) {
            unregisterEvent(this);
            // isUpdateData is given the serial and result; when it returns true, no local write or
            // callback follows.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                // Only result 0 writes the returned countdown to the local table.
                if (event.getResult() == 0) {
                    Countdown countdown = event.getCountdown();
                    new CountdownDao().updateEntity(countdown);
                }
                onCountdownResult(uid, serial, event.getResult(),
                        event.getCountdown() == null ? "" : event.getCountdown().getCountdownId());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }



    /**
     * 添加定时
     *
     * @param countdown 定时信息
     */
    public void addCountdown(String userName, Countdown countdown) {
        // A null countdown sends nothing, so no result callback follows either.
        if (countdown != null) {
            sendAddCountdown(countdown.getUid(), userName, countdown.getDeviceId(),
                    countdown.getOrder(), countdown.getValue1(), countdown.getValue2(), countdown.getValue3(), countdown.getValue4(),
                    countdown.getTime(), countdown.getName(), countdown.getFreq(),
                    countdown.getPluseNum(), countdown.getPluseData(), countdown.getThemeId());
        }
    }

    /**
     * 发送添加定时的请求
     *
     * @param uid            用户物理地址
     * @param deviceId       设备ID
     * @param order          设备命令
     * @param value1         设备参数
     * @param value2         设备参数
     * @param value3         设备参数
     * @param value4         设备参数
     * @param time           执行时间
     * @param countdownName  定时任务名称
     * @param freq           是否循环
     * @param pulseNum       设备命令数量
     * @param pulseData      设备命令数据
     * @param themeId        定时主题图标区分
     */
    public void sendAddCountdown(String uid, String userName, String deviceId, String order, int value1, int value2,
                                 int value3, int value4, int time, String countdownName, int freq,
                                 int pulseNum, String pulseData, String themeId) {
        // Stored before sending so that onCountdownResult can report it when the reply arrives.
        this.uid = uid;
        Command command = ServerRequestBuilder.updateDeviceCommand(context, uid, userName, deviceId, order, value1, value2,
                value3, value4, time, countdownName, freq, pulseNum, pulseData, themeId);
        doRequestAsync(context, this, command);
    }

    public void cancelRequest() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 添加定时的响应
     *
     * @param resultCode  错误代码
     * @param countdownId 定时ID
     */
    public abstract void onCountdownResult(String uid, long serial, int resultCode, String countdownId);

}
