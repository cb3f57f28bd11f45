/*
 * Sends a modify command for an existing countdown id and handles the reply on the main thread as
 * a ModifyCountdownEvent with command 110. Async failures become the same event with a null
 * countdown, so both cases pass through onEventMainThread. On result 0 the returned countdown is
 * written through CountdownDao before onModifyResult and the eventDataListener are called.
 * sendModifyCountdown copies its arguments into fields; uid is the one read back when the result
 * is reported.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.ModifyCountdownEvent;

import de.greenrobot.event.EventBus;

public abstract class ModifyCountdownModel extends BaseRequest2 {
    private static final String TAG = "g1";
    private Context context;
    private String uid;
    private String countdownId;
    private String order;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int time;
    private String name;
    private int freq;
    private int pluseNum;
    private String pluseData;
    private String lastPluseData;

    public ModifyCountdownModel(Context context) {
        this.context = context;
    }


    @Override
    protected final void onAsyncException(String requestID, long requestSerial, int resultCode) {
        // Result code 10322 is reported as 10356; every other code passes through unchanged.
        if (resultCode==10322){
            resultCode=10356;
        }
        EventBus.getDefault().post(new ModifyCountdownEvent(110, requestSerial, resultCode, null));
    }

    public final void onEventMainThread(ModifyCountdownEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && (event.getCmd() == 110)) {
            unregisterEvent(this);
            // When isUpdateData returns true for this serial and result, the local write and
            // callbacks are skipped.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                // Only result 0 writes the returned countdown to the local table.
                if (event.getResult() == 0) {

                    Countdown countdown = event.getCountdown();
                    new CountdownDao().updateEntity(countdown);
                }
                onModifyResult(uid, serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 修稿定时
     *
     * @param countdown 定时信息
     */
    public void modifyCountdown(String userName, Countdown countdown) {
        // A null countdown sends nothing. Here deviceId comes before userName in the argument
        // order, unlike addCountdown.
        if (countdown != null) {
            sendModifyCountdown(countdown.getUid(), countdown.getDeviceId(), userName, countdown.getCountdownId(),
                    countdown.getOrder(), countdown.getValue1(), countdown.getValue2(), countdown.getValue3(), countdown.getValue4(),
                    countdown.getTime(), countdown.getName(), countdown.getFreq(),
                    countdown.getPluseNum(), countdown.getPluseData(), countdown.getThemeId());
        }
    }

    /**
     * 发送修改定时的请求
     *
     * @param uid            用户物理地址
     * @param deviceId       设备ID
     * @param userName       用户
     * @param countdownId    定时ID
     * @param order             设备指令
     * @param time           定时时间
     * @param countdownName  定时命令名字
     * @param themeId        定时主题图标区分
     */
    public void sendModifyCountdown(String uid, String deviceId, String userName, String countdownId, String order,
                                    int value1, int value2, int value3, int value4, int time, String countdownName, int freq,
                                    int pulseNum, String pulseData, String themeId) {
        // uid is kept for onModifyResult; the other copied fields hold the values of the last
        // send.
        this.uid = uid;
        this.countdownId = countdownId;
        this.name = countdownName;
        this.order = order;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.time = time;
        this.freq = freq;
        this.pluseNum = pluseNum;
        this.pluseData = pluseData;
        lastPluseData= pluseData;
        // themeId goes into the command but is not kept in a field.
        Command command = ServerRequestBuilder.sendCountdownTask(context, uid, deviceId, userName, countdownId,
                order, value1, value2, value3, value4, time, countdownName, freq, pulseNum, pulseData, themeId);
        doRequestAsync(context, this, command);
    }

    /**
     * Unregisters from the event bus first and then stops the request.
     */
    public void cancelRequest() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 修改定时的响应
     *
     * @param resultCode 错误代码
     */
    public abstract void onModifyResult(String uid, long serial, int resultCode);

}
