/*
 * Loads a device's alarm push messages and turns them into sorted WarningMessage items for a
 * WarningMessageView, each flagged with whether the device's cloud recording is open.
 * checkCloudInfo runs first: for video devices it sets the cloudOpened field from a cloud-info
 * request, and otherwise or on failure sets it false. Every branch then calls loadWarningMessage,
 * whose mapping step reads cloudOpened through buildWarningMessage, so the field must be set
 * before loading. The view is held weakly, and results are dropped once it has been collected.
 */
package com.zenlavex.homemate.device.velravik.msg;

import android.content.Context;
import android.content.res.Resources;

import com.velravik.cloud.CloudDetailState;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.msg.DeviceMsgPresenter;
import com.velravik.msg.WarningMessage;
import com.velravik.sdk.cloud.v5.CloudService;
import com.velravik.sdk.cloud.v5.GetFreeServiceStateResult;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.result.message.v4.GetPushMsgListResult;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.velravik.cloud.CloudInfoRepository;
import com.zenlavex.homemate.device.velravik.constant.AchieveType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class VelravikWarningMessagePresenter implements DeviceMsgPresenter {
    /**
     * The weak reference lets the view be garbage-collected while a request is still pending;
     * every callback checks get() for null before using it.
     */
    private WeakReference<WarningMessageView> viewRef;
    private PushMsgRepository msgRepository;
    /**
     * Shared between checkCloudInfo, which writes it, and buildWarningMessage, which reads it. It
     * starts false and keeps its last value across calls, so a direct loadWarningMessage call uses
     * whatever was set before.
     */
    private boolean cloudOpened;
    private Context context;
    /**
     * Page size that checkCloudInfo passes to every load.
     */
    public static final int MSG_LIMIT = 30;


    public VelravikWarningMessagePresenter(WarningMessageView warningMessageView, Context context) {
        viewRef = new WeakReference<>(warningMessageView);
        msgRepository = PushMsgRepository.newInstance();
        this.context = context;
    }

    @Override
    public void loadWarningMessage(String uid, long startTime, int limit) {
        // startTime is forwarded unchanged as the end push id argument of getPushMsgList.
        // observeOn comes before map, so filtering, building and sorting all run on the main
        // thread.
        msgRepository.getPushMsgList(71, uid, startTime, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<GetPushMsgListResult, List<WarningMessage>>() {
                    @Override
                    public List<WarningMessage> call(GetPushMsgListResult getPushMsgListResult) {
                        List<WarningMessage> msgList = new ArrayList<>();
                        // A null result or null message list yields an empty list, so the view
                        // gets showWarningMessages with no items rather than showError.
                        if (getPushMsgListResult == null || getPushMsgListResult.getMsgs() == null){
                            return msgList;
                        }
                        // VISITOR messages are dropped; for example three messages with one
                        // VISITOR give two items. The rest are sorted by WarningMessage's own
                        // ordering.
                        for (PushMsg msg : getPushMsgListResult.getMsgs()) {
                            if (msg.getMsgType() != PushMsgType.VISITOR) {//来访消息不在这里展示
                                msgList.add(buildWarningMessage(msg));
                            }
                        }
                        Collections.sort(msgList);
                        return msgList;
                    }
                })
                .subscribe(new Action1<List<WarningMessage>>() {
                    @Override
                    public void call(List<WarningMessage> warningMessages) {
                        if (viewRef.get() != null) {
                            viewRef.get().showWarningMessages(warningMessages);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (viewRef.get() != null) {
                            // Any error from the request or the mapping step reaches the view as
                            // the throwable's message text.
                            viewRef.get().showError(throwable.getMessage());
                        }
                    }
                });
    }

    private WarningMessage buildWarningMessage(PushMsg msg) {
        // The cloud flag is taken from cloudOpened at the moment of mapping, so every item in one
        // load carries the same value.
        WarningMessage warningMessage = new WarningMessage();
        warningMessage.setPushMsg(msg);
        warningMessage.setId(msg.getPushId());
        warningMessage.setUtcTime(msg.getCreateTime());
        warningMessage.setDeviceId(msg.getDeviceId());
        warningMessage.setMsgTitle(getMsgTitle(msg));
        warningMessage.setCloudOpened(cloudOpened);
        return warningMessage;
    }

    /**
     * 获取告警时的标题，如：声音检测告警，移动检测告警
     */
    public static String getMsgTitle(PushMsg pushMsg) {
        // Static and built from the application's static context, so titles can be made without a
        // presenter instance.
        Resources resources = ViHomeProApp.getStaticContext().getResources();
        StringBuilder builder = new StringBuilder();
        // The null check matters because switching on a null enum throws a NullPointerException. A
        // null type and any type other than MOTION or SOUND get the same "other" title.
        if (pushMsg.getMsgType() != null) {
            switch (pushMsg.getMsgType()) {
                case MOTION:
                    builder.append(resources.getString(R.string.motion_detection));
                    break;
                case SOUND:
                    builder.append(resources.getString(R.string.sound_detection));
                    break;
                default:
                    builder.append(resources.getString(R.string.device_position_other));
                    break;
            }
        } else {
            builder.append(resources.getString(R.string.device_position_other));
        }
        return builder.toString();
    }

    @Override
    public void checkCloudInfo(final String id) {
        // The device comes from the platform cache; only video devices trigger the cloud requests.
        Device device = DeviceCache.getInstance().getDevice(id);
        if (DeviceHelper.isVideoDevice(device)) {
            // zip emits once both the cloud info and the free-service state have arrived. An error
            // from either source goes straight to the error action, which still loads messages
            // with cloudOpened false.
            Observable.zip(CloudInfoRepository.getCloudInfo(device, AchieveType.SERVER_ONLY)
                    , CloudService.getInstance().getFreeServiceState(333)
                    , new Func2<DeviceCloudInfo, GetFreeServiceStateResult, CloudStatusHolder>() {
                        @Override
                        public CloudStatusHolder call(DeviceCloudInfo cloudInfo, GetFreeServiceStateResult getFreeServiceStateResult) {
                            return new CloudStatusHolder(cloudInfo, getFreeServiceStateResult.getState() == 0);
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CloudStatusHolder>() {
                        @Override
                        public void call(CloudStatusHolder holder) {
                            // Opened means OPENED_NORMAL or NEAR_EXPIRE; the free-service flag in
                            // the holder plays no part in cloudOpened.
                            List<CloudDetailState> openCloudList = Arrays.asList(CloudDetailState.OPENED_NORMAL, CloudDetailState.NEAR_EXPIRE);
                            cloudOpened = openCloudList.contains(holder.info.getCloudState());
                            // The start value is the current time plus 600000 ms, ten minutes
                            // ahead, with MSG_LIMIT of 30 as the page size.
                            loadWarningMessage(id, System.currentTimeMillis() + 600000L, MSG_LIMIT);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            cloudOpened = false;
                            loadWarningMessage(id, System.currentTimeMillis() + 600000L,
                                    MSG_LIMIT);
                        }
                    });
        } else {
            // Non-video devices skip the cloud requests and load at once with no cloud flag.
            cloudOpened = false;
            loadWarningMessage(id, System.currentTimeMillis() + 600000L, MSG_LIMIT);
        }
    }

    /**
     * Pairs the two zipped results so they can travel together into the subscriber.
     */
    public static class CloudStatusHolder {
        public DeviceCloudInfo info;
        public boolean cloudEnabled;

        public CloudStatusHolder(DeviceCloudInfo info, boolean cloudEnabled) {
            this.info = info;
            this.cloudEnabled = cloudEnabled;
        }
    }
}
