/*
 * Holds one firmware upgrade item, identified by target and type, together with its versions, step
 * and progress, and drives that upgrade's timing through a main-looper Handler.
 * startJudgeLocalVersion and startJudgeLocalVersionToZigbee poll OtaUpgradeManager every five
 * seconds until the version matches or the read count runs out. startCountDown emits simulated
 * progress ticks, and startNextStepTimeOut arms a step deadline. Outcomes reach the StepListener
 * as onProcessChanged, onTimeout or onUpdateDone. setNew(true) cancels pending poll, progress and
 * timeout messages. The handler and listener are transient, so a deserialized copy has neither.
 */
package com.zenlavex.homemate.device.hub;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.OtaProcessEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 固件升级项:记录升级目标、版本和进度,
 * 并通过Handler轮询判断版本是否一致、推进升级进度以及处理每个步骤的超时
 */
public class UpdateBean implements Serializable {

    public static final int INVALIDE_PROCESS = -1;
    public static final int MAX_COUNT_TIME = 180;// 单固件最长时间,单位:秒
    /**
     * Worked example: countDown starts at 10 and is decremented before each check, so a version
     * that never matches is checked 9 times, at 0, 5 … 40 s, and the timeout fires on the tenth
     * message at 45 s.
     */
    public static final int MAX_READ_COUNT = 10;     // 最多查询次数,10次,每次间隔5秒钟在前台查询

    private String target;       //目标,指定
    private int type;    //目标类型
    private String oldVersion;       //更新之前的旧版本
    private String newVersion;// 目前服务器的最新版本,用于确定请求升级的版本
    private boolean isNew;      //是否更新成功
    private String updateStep;       //更新步骤,类型:UpdateStep的值
    private int upgradeTime;       //更新次数
    private long updateStartTime;  // 升级过程开始的时间
    private boolean isNeedRetry;     // 是否需要重试更新
    private String deviceId;  //deviceId :只有子设备有
    private boolean isProgress = false;   // 是否正在升级
    private int otaProcess;  // 升级进度,当前正在升级的进度值
    /**
     * Shared by both version polls; starting either one resets it.
     */
    private int countDown;  // 剩余的版本查询次数

    /**
     * Not serialized, so it must be set again on a deserialized copy before any callback can
     * arrive.
     */
    private transient StepListener iStepListener;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Marking the item new stops the version poll, the progress ticks and the step timeout;
     * setting it to false leaves queued messages untouched.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
        if(isNew && mHandler != null){
            mHandler.removeMessages(JUDGE_VERSION_MSG);
            mHandler.removeMessages(OTA_PROCESS_MSG);
            mHandler.removeMessages(STEP_TIMEOUT_MSG);
        }
    }

    public String getUpdateStep() {
        return updateStep;
    }

    public void setUpdateStep(String updateStep) {
        this.updateStep = updateStep;
    }

    public int getUpgradeTime() {
        return upgradeTime;
    }

    public void setUpgradeTime(int upgradeTime) {
        this.upgradeTime = upgradeTime;
    }

    public long getUpdateStartTime() {
        return updateStartTime;
    }

    public void setUpdateStartTime(long updateStartTime) {
        this.updateStartTime = updateStartTime;
    }

    public boolean isNeedRetry() {
        return isNeedRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        isNeedRetry = needRetry;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isProgress() {
        return isProgress;
    }

    public void setProgress(boolean progress) {
        isProgress = progress;
    }

    public int getOtaProcess() {
        return otaProcess;
    }

    public void setOtaProcess(int otaProcess) {
        this.otaProcess = otaProcess;
    }

    /**
     * Equality and hashCode use only target and type, so two beans for the same target and type
     * match even with different versions or progress.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof UpdateBean) {
            UpdateBean item = ((UpdateBean) obj);         //只比较target与type
            if (item.getTarget().equals(target) && item.type == type) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = target != null ? target.hashCode() : 0;
        // Uses the same two fields as equals; a null target hashes as 0.
        return 31 * result + type;
    }

    private static final int JUDGE_VERSION_MSG = 1;
    private static final int OTA_PROCESS_MSG = 3;
    private static final int JUDGE_ZIGBEE_MSG = 7;  // 判断子设备版本是否一致

    /**
     * Posted by either poll when its read count runs out, by the progress chain at its maximum, or
     * after the delay given to startNextStepTimeOut.
     */
    private static final int STEP_TIMEOUT_MSG = 2;  // 每一个固件升级或者迁移过程的最大超时,超过这个时间如果没有升级成功,直接判定为升级失败
    private static final int RETRY_DELAY_SECONDS = 5;  // 5s只查询一次
    private static final int LONG_PROCESS_INTERVAL = 10000; // 10s一个进度
    private static final int SHORT_PROCESS_INTERVAL = 1200; // 1.2s一个进度
    private static final int START_DELAY_MS = 1000;// 1s后启动

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread, whichever thread
     * started the timer.
     */
    private transient Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JUDGE_VERSION_MSG: {  // 真实版本是否跟升级版本一致
                    // Decremented before the check, so the budget counts messages, not successful
                    // reads.
                    countDown--;
                    MyLogger.hzqLog().d("isUpdateSuccess-> 开始同步版本, countDown: " + countDown);
                    if (countDown <= 0) {
                        MyLogger.hzqLog().d("isUpdateSuccess-> 同步版本超时. ");
                        sendEmptyMessage(STEP_TIMEOUT_MSG);
                        return;
                    }

                    boolean updateSuccess = OtaUpgradeManager.isUpdateSuccess(UpdateBean.this);
                    MyLogger.hzqLog().d("isUpdateSuccess-> updateSuccess: " + updateSuccess);
                    if (!updateSuccess) {
                        Message message = new Message();
                        // The retry carries the original obj forward, though this case does not
                        // read it.
                        message.obj = msg.obj;
                        message.what = JUDGE_VERSION_MSG;
                        sendMessageDelayed(message, RETRY_DELAY_SECONDS * 1000);
                    } else {
                        setNew(true);
                        if (iStepListener != null) {
                            iStepListener.onUpdateDone(UpdateBean.this);
                        }
                    }
                }
                break;
                case STEP_TIMEOUT_MSG: {
                    // Only the JUDGE_VERSION poll is removed here; the listener decides what a
                    // timeout means for the upgrade.
                    removeMessages(JUDGE_VERSION_MSG);
                    if (iStepListener != null) {
                        iStepListener.onTimeout(target, type);
                    }
                }
                break;
                case OTA_PROCESS_MSG: {
                    // A tick without an OtaProcessEvent ends the chain silently.
                    if (msg.obj == null || !(msg.obj instanceof OtaProcessEvent)) {
                        break;
                    }
                    // arg1 carries the last value shown, so each tick moves progress by exactly
                    // one.
                    int otaProcess = msg.arg1;
                    otaProcess++;
                    MyLogger.wulog().i("otaProcess=" + otaProcess);
                    OtaProcessEvent otaProcessEvent = (OtaProcessEvent) msg.obj;
                    List<String> typeList = otaProcessEvent.getTypeList();
                    // Worked example: with several types, startCountDown begins at 10 with a 10 s
                    // interval, so 11 to 19 are reported and the timeout fires at about 91 s. With
                    // one type, it begins at 50 with a 1.2 s interval, reporting 51 to 99 and
                    // timing out at about 59.8 s.
                    int maxProcess = 20;  // 默认每10s一个进度,最多200s
                    if (CollectionUtils.isNotEmptyCollection(typeList) && typeList.size() == 1) {
                        maxProcess = 100;
                    }
                    if (otaProcess < maxProcess) {
                        if (iStepListener != null) {
                            iStepListener.onProcessChanged(target, type, otaProcess);
                        }
                        // arg2 holds the interval chosen by startCountDown and is passed unchanged
                        // to every tick.
                        int count = msg.arg2;

                        Message message = new Message();
                        message.what = OTA_PROCESS_MSG;
                        message.arg1 = otaProcess;
                        message.arg2 = count;
                        message.obj = otaProcessEvent;
                        MyLogger.wulog().i("event=" + otaProcessEvent.toString());
                        mHandler.sendMessageDelayed(message, count);
                    } else {
                        // 这个步骤超时了
                        sendEmptyMessage(STEP_TIMEOUT_MSG);
                    }
                }
                break;
                case JUDGE_ZIGBEE_MSG: {
                    countDown--;
                    if (countDown <= 0) {
                        MyLogger.hzqLog().d("isUpdateSuccess-> 同步版本超时. ");
                        sendEmptyMessage(STEP_TIMEOUT_MSG);
                        return;
                    }
                    // msg.obj is the deviceId given to startJudgeLocalVersionToZigbee, checked
                    // against this bean through OtaUpgradeManager.
                    boolean updateSuccess = OtaUpgradeManager.isDeviceVersionMatch(UpdateBean.this, msg.obj.toString());
                    if (updateSuccess == false) {
                        Message message = new Message();
                        message.obj = msg.obj;
                        message.what = JUDGE_ZIGBEE_MSG;
                        sendMessageDelayed(message, RETRY_DELAY_SECONDS * 1000);
                    } else {
                        setNew(true);
                        if (iStepListener != null) {
                            iStepListener.onUpdateDone(UpdateBean.this);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 轮询判断本地版本是否已更新
     */
    public void startJudgeLocalVersion() {
        // 本地通信设备50s内完成，如果接收不到更新完成事件触发，则升级失败
        countDown = MAX_READ_COUNT;
        // Removing a queued poll first keeps a restart from running two poll chains at once.
        mHandler.removeMessages(JUDGE_VERSION_MSG);
        mHandler.sendEmptyMessage(JUDGE_VERSION_MSG);
    }

    public void startJudgeLocalVersionToZigbee(String deviceId) {
        // 本地通信设备50s内完成，如果接收不到更新完成事件触发，则升级失败
        countDown = MAX_READ_COUNT;
        mHandler.removeMessages(JUDGE_ZIGBEE_MSG);
        Message msg = Message.obtain();
        msg.what = JUDGE_ZIGBEE_MSG;
        msg.obj = deviceId;
        mHandler.sendMessage(msg);
    }

    /**
     * 开启升级的超时机制
     * @param time
     */
    public void startNextStepTimeOut(final long time){
        if(mHandler!=null) {
            mHandler.removeMessages(STEP_TIMEOUT_MSG);
            // Re-arming replaces any earlier deadline, so only the latest delay counts.
            mHandler.sendEmptyMessageDelayed(STEP_TIMEOUT_MSG, time);
        }
    }

    public boolean isStartTimeOut(){
        if(mHandler!=null){
            // True only while a deadline is armed and has not yet fired.
            return mHandler.hasMessages(STEP_TIMEOUT_MSG);
        }
        return false;
    }

    public void setIStepListener(StepListener iStepListener) {
        this.iStepListener = iStepListener;
    }

    public void clearTimeOut(){
        if(mHandler!=null) {
            // Cancels every pending message, polls and progress included, not just the timeout.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * 开始计时,单一类型1200ms一个进度,否则10s一个进度
     *
     * @param event
     */
    public void startCountDown(OtaProcessEvent event) {
        int delay;
        // Restarting resets progress instead of stacking a second tick chain.
        mHandler.removeMessages(OTA_PROCESS_MSG);
        // 只涉及一种设备升级时进度更快
        List<String> typeList = event.getTypeList();
        if (CollectionUtils.isNotEmptyCollection(typeList) && typeList.size() == 1) {
            // The field keeps only this starting value; later ticks carry progress in arg1 and do
            // not write it back.
            otaProcess = 50;
            delay = UpdateBean.SHORT_PROCESS_INTERVAL;
        } else {
            otaProcess = 10;
            delay = UpdateBean.LONG_PROCESS_INTERVAL;
        }
        Message msg = new Message();
        msg.what = OTA_PROCESS_MSG;
        msg.obj = event;
        msg.arg1 = otaProcess;
        msg.arg2 = delay;
        // The first tick comes after one second and reports the start value plus one.
        mHandler.sendMessageDelayed(msg, START_DELAY_MS);
    }

    public void stopCountDown() {
        mHandler.removeMessages(OTA_PROCESS_MSG);
    }

    @Override
    public String toString() {
        return "UpdateBean{" +
                "target='" + target + '\'' +
                ", type=" + type +
                ", oldVersion='" + oldVersion + '\'' +
                ", newVersion='" + newVersion + '\'' +
                ", isNew=" + isNew +
                ", updateStep='" + updateStep + '\'' +
                ", isNeedRetry=" + isNeedRetry +
                ", otaProcess=" + otaProcess +
                '}';
    }

    /**
     * Called on the main thread from the handler; onProcessChanged and onTimeout receive the
     * target and type, while onUpdateDone receives the bean itself.
     */
    public interface StepListener {
        void onProcessChanged(String target, int type, int process);

        void onTimeout(String target, int type);

        void onUpdateDone(UpdateBean updateBean);
    }
}
