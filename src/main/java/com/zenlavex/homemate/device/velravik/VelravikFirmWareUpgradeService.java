/*
 * Runs a firmware upgrade for one device as a started service and reports its progress by
 * broadcast. onStartCommand reads the device id and starts the upgrade, then two things run side
 * by side: a handler that broadcasts a one-second countdown, and an Rx poll that reads the upgrade
 * status every two seconds. Success, failure or a poll error broadcasts the final status, clears
 * the handler, ends the poll and stops the service. onDestroy clears both again.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import com.velravik.firmupgrade.checker.FirmwaveChecker;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.helper.UpgradeStatusHelper;
import com.velravik.firmupgrade.upgrader.FirmwaveUpgrader;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.sdk.platform.cache.UserCache;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class VelravikFirmWareUpgradeService extends Service {
    private static final String TAG = VelravikFirmWareUpgradeService.class.getSimpleName();
    /**
     * 进度播报intent
     */
    private Intent progressIntent = new Intent("FIRMWARE_UPGRADE_ACTION");
    private DevFirmwaveInfo firmwareInfo;
    /**
     * 更新固件信息的设备id
     */
    private String deviceId;
    /**
     * 固定60秒的升级倒计时时间
     */
    private int countdown = FIXED_COUNTDOWN_TIME;

    private static final int FIXED_COUNTDOWN_TIME = 60;

    private static final int MSG_COUNTDOWN = 1;
    /**
     * 检查升级信息的间隔时间，2秒
     */
    private int checkInterval = 2000;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // The post-decrement checks the old value. Starting at 60, the first tick
                    // broadcasts progress 2 with 59 left, and the tick at 59 seconds broadcasts 0
                    // left. The tick at 60 seconds finds 0, broadcasts progress -1 with countdown
                    // 0, and posts no further message.
                    if (countdown-- > 0) {
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", 2);
                        progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", countdown);
                        sendBroadcast(progressIntent);
                    } else {//倒计时完毕
                        handler.removeMessages(MSG_COUNTDOWN);
                        progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", -1);
                        progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", 0);
                        sendBroadcast(progressIntent);
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered, because the service is only started and it stops itself.
        return null;
    }

    /**
     * Needs a logged-in Velravik user. The countdown starts immediately and the first status poll
     * comes one interval later.
     */
    private void startUpgrade() {
        FirmwaveUpgrader.upgrade(getApplicationContext(), UserCache.getCache().getUser().getAccountName(), deviceId,
                UpgradeTypeUtil.getUpgradeType(deviceId));
        handler.sendEmptyMessage(MSG_COUNTDOWN);
        pollUpgradeStatus(deviceId);
    }

    /**
     * 监测升级进度
     *
     * @param deviceId 设备id
     */
    public void pollUpgradeStatus(final String deviceId) {
        final List<String> deviceIds = new ArrayList<>();
        // The checker takes a list of ids, so the single id is wrapped in one.
        deviceIds.add(deviceId);

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = Observable.interval(checkInterval, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<List<DevFirmwaveInfo>>>() {
                    @Override
                    public Observable<List<DevFirmwaveInfo>> call(Long aLong) {
                        // flatMap merges the checks, so a check still running when the next tick
                        // fires can overlap with it. An error from any check ends the whole
                        // stream.
                        return FirmwaveChecker.checkFirmwave(getApplicationContext(), UserCache.getCache().getUser().getAccountName(),
                                deviceIds, UpgradeTypeUtil.getUpgradeType(deviceId));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DevFirmwaveInfo>>() {
                    @Override
                    public void call(List<DevFirmwaveInfo> devFirmwaveInfos) {

                        int upgradeType = UpgradeTypeUtil.getUpgradeType(deviceId);
                        int romStatus = UpgradeStatusHelper.getUpgradeStatus(getApplicationContext(), deviceId);
                        MyLogger.hlog().i("upgradeType:" + upgradeType + ",romStatus:" + romStatus);

                        // Either value 1 skips this tick and polling continues. The same happens
                        // for any status other than 2, 4 and 0.
                        if (upgradeType == 1 || romStatus == 1) {
                            return;
                        }
                        if (romStatus == 2) {//正在升级
                            MyLogger.hlog().i("velravik camera upgrading!!!");

                        } else if (romStatus == 4) {//固件升级失败
                            progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", romStatus);
                            sendBroadcast(progressIntent);
                            handler.removeCallbacksAndMessages(null);
                            stopSelf();
                            if (subscription != null && !subscription.isUnsubscribed()) {
                                subscription.unsubscribe();
                            }
                            MyLogger.hlog().e("velravik upgrade failed!!!");
                        } else if (romStatus == 0) {//固件升级成功
                            progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", romStatus);
                            sendBroadcast(progressIntent);
                            handler.removeCallbacksAndMessages(null);
                            stopSelf();
                            if (subscription != null && !subscription.isUnsubscribed()) {
                                subscription.unsubscribe();
                            }
                            MyLogger.hlog().i("velravik upgrade success!!!");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error from the check is reported as status 4, the same value as a
                        // failed upgrade, and it ends the service.
                        progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", 4);
                        sendBroadcast(progressIntent);
                        handler.removeCallbacksAndMessages(null);
                        stopSelf();
                        if (subscription != null && !subscription.isUnsubscribed()) {
                            subscription.unsubscribe();
                        }
                        MyLogger.hlog().e(throwable);
                    }
                });
    }

    /**
     * Holds the current poll, which pollUpgradeStatus, its callbacks and onDestroy all share. Each
     * unsubscribe is guarded because the poll may already be finished.
     */
    Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the handler and the poll here also covers a stop from outside, so no countdown
        // or poll outlives the service.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Log.i(TAG, TAG + "-destroy");
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                // Expects a JSON DevFirmwaveInfo under RomCheckInfo_key and the id under deviceId.
                // Any exception from parsing or from starting the upgrade is broadcast as status 4
                // before the service stops.
                String jsonStr = intent.getStringExtra("RomCheckInfo_key");
                firmwareInfo = JsonParser2.getInstance().fromJson2(jsonStr, DevFirmwaveInfo.class);
                deviceId = intent.getStringExtra("deviceId");
                startUpgrade();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", 4);
                sendBroadcast(progressIntent);
                stopSelf();
            }
        } else {
            // A null intent, as the system can deliver when it restarts a sticky service, has no
            // device to upgrade, so the service stops at once. The default result from super
            // requests such a restart.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
