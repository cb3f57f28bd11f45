/*
 * Drives a device settings screen. It sends alarm status and alarm action commands through the SDK
 * command channel, loads device details and firmware versions from the repository, deletes a
 * device in one of three ways, and polls for firmware updates. Each request is subscribed to at
 * once, and its result is delivered on the main thread to the FirmwareView or, for the alarm
 * commands, only logged. deleteDevice, loadFirmwaveVersion, loadInfos and startUpdateCheck end by
 * calling startTime right after issuing their request. The only subscription kept is the polling
 * one, which cancelUpdateCheck stops.
 */
package com.zenlavex.homemate.device.velravik.presenter.impl;

import android.content.Context;

import app.device.DeviceModel;
import app.view.FirmwareView;
import device.presenter.DevicePresenter;

import com.velravik.firmupgrade.checker.FirmwaveChecker;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.helper.FirmwaveHelper;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.lowpower.SuspendManager;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.AlarmActionRequest;
import com.velravik.sdk.device.service.request.GetAlarmActionRequest;
import com.velravik.sdk.device.service.request.GetAlarmStatusRequest;
import com.velravik.sdk.device.service.request.SetAlarmActionRequest;
import com.velravik.sdk.device.service.request.SetAlarmStatusRequest;
import com.velravik.sdk.device.service.response.GetAlarmActionResponse;
import com.velravik.sdk.device.service.response.GetAlarmStatusResponse;
import com.velravik.sdk.iotdevice.func.base.NotSupportFuncException;
import com.velravik.sdk.iotdevice.func.hub.HubFunc;
import com.velravik.sdk.iotdevice.func.hub.result.DeleteSubDeviceResult;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceDelResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceShareDelResult;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeviceSettingsPresenterImpl implements DevicePresenter , SuspendManager.TimeCount {
    DeviceModel repository;
    FirmwareView view;
    /**
     * Holds only the latest polling subscription from startUpdateCheck; a second call replaces the
     * reference, so cancelUpdateCheck reaches just that one.
     */
    Subscription updateSubscription;
    /**
     * Passed to the firmware checker and helper in startUpdateCheck.
     */
    Context context;
    public DeviceSettingsPresenterImpl(Context context,DeviceModel repository, FirmwareView view) {
        this.repository = repository;
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadDeviceConfig(String deviceId) {

        // The device is taken from DeviceCache and its command info addresses the request; the
        // request is an alarm status query, and both outcomes only write a log line without
        // reaching the view.
        Device device= DeviceCache.getInstance().getDevice(deviceId);
        // Schedulers.newThread gives each command call its own thread, and observeOn brings the
        // callbacks back to the main thread.
        Velravik.get().getDeviceSdk().command().getAlarmStatus(device.getCmdDeviceInfo(), new GetAlarmStatusRequest())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetAlarmStatusResponse>() {
                    @Override
                    public void call(GetAlarmStatusResponse getWifiParamsResponse) {
                        MyLogger.wlog().i("success");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MyLogger.wlog().i("failure");
                    }
                });

    }

    @Override
    public void loadDeviceTimer(String deviceId) {
        Device device= DeviceCache.getInstance().getDevice(deviceId);
        final GetAlarmActionRequest getAlarmActionRequest = new GetAlarmActionRequest();
        // Queries the alarm action; the result and any error are only logged.
        Velravik.get().getDeviceSdk().command().getAlarmAction(device.getCmdDeviceInfo(),getAlarmActionRequest)
                .subscribeOn(Schedulers.newThread())
.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetAlarmActionResponse>() {
                               @Override
                               public void call(GetAlarmActionResponse getAlarmActionResponse) {
                                   MyLogger.wlog().i("success");
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   MyLogger.wlog().i("failure");
                               }
                });
    }

    @Override
    public void cancelUpdateCheck() {
        // Does nothing when polling was never started or is already stopped.
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            updateSubscription.unsubscribe();
        }
    }

    /**
     * 删除设备
     * @param deviceId
     */
    @Override
    public void deleteDevice(String deviceId,String flag){
        // The loading state is shown before the branch is chosen, and each branch's success and
        // failure callbacks end it with onLoadFinish.
        view.onLoading();

        // An owned device that is not a sub device goes through delDevice, an owned sub device
        // goes through its hub, and any device not owned goes through delSharedDevice; the three
        // conditions cover every combination of the two checks.
        if (DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId))&&!(DeviceHelper.isSubDevice(DeviceCache.getInstance().getDevice(deviceId)))) {
            MyLogger.hlog().e("delete my device");
            // Only onNext and onError act; onCompleted is empty because onNext already closes the
            // loading state.
            DeviceInfoService.getDeviceInfoService().delDevice(1,deviceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserDeviceDelResult>() {
                        @Override
                        public void onCompleted() {

                        }
                        @Override
                        public void onError(Throwable e) {
                            view.onLoadFinish();
                            view.onDeviceDeletedFail();
                        }
                        @Override
                        public void onNext(UserDeviceDelResult deviceDelResult) {
                            if (view != null) {
                                view.onLoadFinish();
                                view.onDeviceDeleted();
                            }
                        }
                    });
        }
        else if (DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId))&&(DeviceHelper.isSubDevice(DeviceCache.getInstance().getDevice(deviceId)))) {
            MyLogger.hlog().e("delete my sub device");
            // HubFunc is bound to the parent hub, found by looking up the sub device's hub id in
            // DeviceCache, before the delete is sent.
            HubFunc hubFunc = new HubFunc();
            try {
                hubFunc.install(DeviceCache.getInstance().getDevice(DeviceCache.getInstance().getDevice(deviceId).getHubDeviceId()));
            } catch (NotSupportFuncException e) {
                e.printStackTrace();
            }
            hubFunc.deleteSubDevice(1,deviceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeleteSubDeviceResult>() {
                        @Override
                        public void call(DeleteSubDeviceResult deleteSubDeviceResult) {
                            MyLogger.hlog().e("delete sub device deleteSubDeviceResult"+deleteSubDeviceResult.toString());
                            if (view != null) {
                                view.onLoadFinish();
                                view.onDeviceDeleted();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            MyLogger.hlog().e("delete sub device throwable"+throwable.toString());
                            if (view != null) {
                                view.onLoadFinish();
                                view.onDeviceDeletedFail();
                            }
                        }
                    });
        }
        else if (!DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId))) {
            MyLogger.hlog().e("delete share device");
            // For a device that is not the user's own, the share is removed instead of the device.
            DeviceInfoService.getDeviceInfoService().delSharedDevice(1,deviceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserDeviceShareDelResult>() {
                        @Override
                        public void call(UserDeviceShareDelResult userDeviceShareDelResult) {
                            if (view != null) {
                                view.onLoadFinish();
                                view.onDeviceDeleted();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            view.onLoadFinish();
                            view.onDeviceDeletedFail();
                        }
                    });
        }
        // Called right after subscribing, so it runs before any deletion result arrives, whichever
        // branch was taken.
        startTime(deviceId);
    }

    @Override
    public void loadDeviceStatus(String deviceId) {
        Device device= DeviceCache.getInstance().getDevice(deviceId);
        GetAlarmActionRequest getAlarmActionRequest = new GetAlarmActionRequest();
        // Reads the alarm action from the device. The outcome is only logged.
        Velravik.get().getDeviceSdk().command().getAlarmAction(device.getCmdDeviceInfo(),getAlarmActionRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetAlarmActionResponse>() {
                    @Override
                    public void call(GetAlarmActionResponse getAlarmActionResponse) {
                        MyLogger.wlog().i("success");

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MyLogger.wlog().i("failure");
                    }
                });
    }

    @Override
    public void loadFirmwaveVersion(String deviceId) {
        // Errors are only logged, and a null or empty list returns early, so in both cases the
        // view is left unchanged.
        repository.getDeviceFirmwaveVersion(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DevFirmwaveInfo>>() {
                    @Override
                    public void call(List<DevFirmwaveInfo> devFirmwaveInfos) {
                        MyLogger.hlog().e("devFirmwaveInfos");
                        if (devFirmwaveInfos == null || devFirmwaveInfos.size() <= 0) {
                            return;
                        }
                        // Only the first entry is shown, even when the list holds several.
                        DevFirmwaveInfo firmwaveInfo = devFirmwaveInfos.get(0);

                        // The return values are discarded; the calls are skipped when
                        // getNewestFirmwaveInfo is null.
                        if (firmwaveInfo.getNewestFirmwaveInfo() != null) {
                            firmwaveInfo.getNewestFirmwaveInfo().getRomVersion();
                            firmwaveInfo.getNewestFirmwaveInfo().getRomChangeLog();
                        }

                        // The view gets the entry even when getNewestFirmwaveInfo is null.
                        view.showFirmwareInfo(firmwaveInfo);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MyLogger.hlog().e("devFirmwaveInfos error = " + throwable.getMessage());
                    }
                });

        startTime(deviceId);
    }

    /***
     * @Description: 加载设备信息
     */
    @Override
    public void loadInfos(final String deviceId) {
        // Two independent requests, each filling its own part of the view; errors in either are
        // ignored, leaving that part as it was.
        repository.getDevice(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Device>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Device device) {
                        if (view != null) {
                            view.onGetDeviceId(deviceId, device.getAlias());
                            view.onGetOwner(device.getOwnerAlias());
                            // The product type shown is the first element of getProductTypes,
                            // turned into text with toString.
                            view.onGetProductType(device.getProductTypes().get(0).toString());
                        }
                    }

                });
        repository.getDeviceBaseInfo(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceBaseInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DeviceBaseInfo deviceBaseInfo) {
                        if (view != null) {
                            view.onGetProducer(deviceBaseInfo.getFactoryName());
                        }
                    }

                });

        startTime(deviceId);
    }



    @Override
    public void startTime(String deviceId) {
        // Gets the SuspendManager instance for this device id and calls startTime on it.
        SuspendManager.getInstance(deviceId).startTime();

    }


    @Override
    public void startUpdateCheck(final String deviceId) {
        final List<String> deviceIds = new ArrayList<String>();
        // checkFirmwave takes a list, so the single id is wrapped in one.
        deviceIds.add(deviceId);
        // 每6秒检查一次固件更新
        updateSubscription = Observable.interval(6 * 1000, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<List<DevFirmwaveInfo>>>() {
                    @Override
                    public Observable<List<DevFirmwaveInfo>> call(Long aLong) {
                        return FirmwaveChecker.checkFirmwave(context, UserCache.getCache().getUser().getAccountName(), deviceIds
                                , UpgradeTypeUtil.getUpgradeType(deviceId));
                    }

                })
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DevFirmwaveInfo>>() {
                    @Override
                    public void call(List<DevFirmwaveInfo> devFirmwaveInfos) {
                        // The emitted list is not used; the view gets stored info looked up for
                        // the current account and device with type arguments 1 and 0.
                        view.onFirmwaveInfo(
                                FirmwaveHelper.getDevFirmwaveInfoByType(context, UserCache.getCache().getUser().getAccountName(), deviceId, 1),
                                FirmwaveHelper.getDevFirmwaveInfoByType(context, UserCache.getCache().getUser().getAccountName(), deviceId, 0));
                    }
                }, new Action1<Throwable>() {
                    // Failed checks restart the interval; other errors are swallowed and stop
                    // polling until startUpdateCheck is called again.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        startTime(deviceId);
    }




    @Override
    public void loadDeviceSensors(String deviceId) {
        // The device is taken straight from DeviceCache to address the command.
        Device device= DeviceCache.getInstance().getDevice(deviceId);
        GetAlarmStatusRequest getAlarmStatusRequest = new GetAlarmStatusRequest();
        // Reads the alarm status from the device. The outcome is only logged.
        Velravik.get().getDeviceSdk().command().getAlarmStatus(device.getCmdDeviceInfo(),getAlarmStatusRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetAlarmStatusResponse>() {
                    @Override
                    public void call(GetAlarmStatusResponse getAlarmStatusResponse) {
                        MyLogger.wlog().i("success");

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MyLogger.wlog().i("failure");
                    }
                });

    }

    @Override
    public void loadDeviceLog(String deviceId) {
        Device device= DeviceCache.getInstance().getDevice(deviceId);
        AlarmActionRequest alarmActionRequest = new AlarmActionRequest();
        // Sends a newly constructed AlarmActionRequest through alarmAction; as with the other
        // alarm commands, only a log line records the outcome.
        Velravik.get().getDeviceSdk().command().alarmAction(device.getCmdDeviceInfo(),alarmActionRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse setPlanResponse) {
                        MyLogger.wlog().i("success");

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MyLogger.wlog().i("failure");
                    }
                });
    }
}
