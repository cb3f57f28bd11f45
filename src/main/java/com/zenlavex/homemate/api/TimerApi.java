/*
 * Static entry points for timer and timing-group operations. Each method builds a fresh request or
 * model object bound to the shared application context and overrides its typed result callback
 * with an empty body. It then attaches the caller's listener and issues exactly one request. The
 * only way a result reaches the caller is through that listener. The class keeps no state of its
 * own besides the context captured at class load.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.event.AddTimerEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.ActivateTimerRequest;
import com.zenlavex.homemate.model.AddTimingGroupRequest;
import com.zenlavex.homemate.model.DeleteActivateTimingGroupRequest;
import com.zenlavex.homemate.model.DeleteTimerRequest;
import com.zenlavex.homemate.model.ModifyTimerRequest;
import com.zenlavex.homemate.model.ModifyTimingGroupRequest;
import com.zenlavex.homemate.model.TimerRequest;
import com.zenlavex.homemate.model.TimingGroupActivateModel;

import java.util.List;

/**
 * 定时API静态封装类，提供定时的api封装调用
 * 定时api开发提供静态类，外部调用不用实例化对象。
 */
public class TimerApi extends BaseApi {

    /**
     * Read once when the class is first initialized, so every request below is built with whatever
     * context the application returned at that moment.
     */
    protected static final Context appContext = ViHomeApplication.getAppContext();

    /**
     * The private constructor keeps the class static-only.
     */
    private TimerApi() {

    }

    /**
     * 发送开启、暂停命令
     */
    public static void deleteTiming(String familyId, int pause, ExtendedResultListener listener) {
        // This requests a pause state for the family through
        // TimingGroupActivateModel.requestPauseState; it does not delete anything. The empty
        // override means the outcome is seen only through the listener attached below.
        TimingGroupActivateModel activateModel = new TimingGroupActivateModel(appContext) {
            @Override
            public void onTimingGroupResult(long result, int familyId, String timingGroupId) {
            }
        };
        // The listener is attached before the request is issued.
        activateModel.setEventDataListener(listener);
        activateModel.requestPauseState(familyId, pause);
    }

    /**
     * 发送指令激活定时
     */
    public static void sendTimerCommand(String timingId, String familyId, int operate, String action, int value1, ExtendedResultListener listener) {
        // This activates a single timer; operate, action and value1 are passed through unchanged.
        ActivateTimerRequest activateTimerRequest = new ActivateTimerRequest(appContext) {
            @Override
            public void onActivateTimerResult(String result, long activateTime, int timerResult) {
            }
        };
        activateTimerRequest.setEventDataListener(listener);
        // The argument order differs from this method's own signature: familyId comes before
        // timingId.
        activateTimerRequest.activateTimer(familyId, timingId, operate, action, value1);
    }

    /**
     * Sends the group and its sub-timings through AddTimingGroupRequest.sendTimingGroup, whereas
     * saveTimingGroup goes through ModifyTimingGroupRequest.
     */
    public static void updateTimingGroup(TimingGroup groupTiming, List<Timing> subTimingGroupList, ExtendedResultListener listener) {
        AddTimingGroupRequest addTimingGroupRequest = new AddTimingGroupRequest(appContext) {
            @Override
            public void onTimingGroupResult(long result, int timingGroupId) {

            }
        };
        addTimingGroupRequest.setEventDataListener(listener);
        addTimingGroupRequest.sendTimingGroup(groupTiming, subTimingGroupList);
    }

    /**
     * 添加定时
     */
    public static void addTiming(String modelId, String timerId, Timing timing, ExtendedResultListener.ObjectEventListener objectListener) {
        TimerRequest timerRequest = new TimerRequest(appContext) {
            @Override
            public void onTimerResult(String result, long modelNo, int timerId, String timeModule) {
            }
        };
        // Adapts the generic event callback into an object callback. Only an AddTimerEvent is
        // forwarded, together with its Timing. Any other event type, or a null objectListener,
        // produces no callback at all.
        timerRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (objectListener != null && baseEvent instanceof AddTimerEvent) {
                    objectListener.onObjectEvent(baseEvent, ((AddTimerEvent) baseEvent).getTiming());
                }
            }
        });
        // The arguments go in as timerId first, then modelId.
        timerRequest.addTimer(timerId, modelId, timing);
    }

    /**
     * 删除组合定时。
     */
    public static void removeTimingGroup(String familyId, ExtendedResultListener listener) {
        // The group to remove is identified by familyId alone.
        DeleteActivateTimingGroupRequest request = new DeleteActivateTimingGroupRequest(appContext) {
            @Override
            public void onDeleteResult(long result, int timingGroupId) {

            }
        };
        request.setEventDataListener(listener);
        request.deleteActivateTimingGroup(familyId);
    }

    /**
     * 更新定时
     */
    public static void modifyTiming(String familyId, String timerId, Timing timing, ExtendedResultListener listener) {
        // Same request as updateTiming: ModifyTimerRequest.modifyTimer with timerId, familyId and
        // timing.
        ModifyTimerRequest modifyTimerRequest = new ModifyTimerRequest(appContext) {
            @Override
            public void onModifyTimerResult(String result, long modelNo, int timer) {
            }
        };
        modifyTimerRequest.setEventDataListener(listener);
        modifyTimerRequest.modifyTimer(timerId, familyId, timing);
    }

    /**
     * 保存组合
     */
    public static void saveTimingGroup(TimingGroup timingGroup, List<Timing> subTimingGroups, ExtendedResultListener listener) {
        // Saves an existing group with its sub-timings through
        // ModifyTimingGroupRequest.saveTimingGroup.
        ModifyTimingGroupRequest modifyTimingGroupRequest = new
                ModifyTimingGroupRequest(appContext) {
                    @Override
                    public void onTimingGroupResult(long result, int timingGroupId) {

                    }

                };
        modifyTimingGroupRequest.setEventDataListener(listener);
        modifyTimingGroupRequest.saveTimingGroup(timingGroup, subTimingGroups);
    }

    /**
     * 更新定时
     */
    public static void updateTiming(String familyId, String timerId, Timing timing, ExtendedResultListener listener) {
        // Identical in every step to modifyTiming.
        ModifyTimerRequest modifyTimerRequest = new ModifyTimerRequest(appContext) {

            @Override
            public void onModifyTimerResult(String result, long modelNo, int timer) {

            }
        };
        modifyTimerRequest.setEventDataListener(listener);
        modifyTimerRequest.modifyTimer(timerId, familyId, timing);
    }


}
