/*
 * Runs a device search and keeps a shared DevInfoEntityCache of found devices current for a
 * VelravikSearchDeviceResult listener. Devices arrive by ID along three paths: the SDK local
 * search (onDeviceSearched), the DanaSmartLink callback (onSearchCallback), and a 2-second poll
 * for devices in the target Wi-Fi that starts when a check-code broadcast arrives. Each path adds
 * an ID-only entity for IDs not yet cached. A separate 10-second poll sends the cached list to the
 * query model, then merges, sorts and delivers the replies. startSearchDevice sets all of this up,
 * and stopSearchDevice tears it down and empties the cache.
 */
package com.zenlavex.homemate.camera.velravik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velravik.entity.DeviceInfoEntity;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.bean.LocalDevice;
import com.velravik.sdk.device.callback.OnLocalSearchCallback;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.result.v5.airlink.GetWifiDevicesResult;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.search.VelravikSearchDeviceResult;
import com.velravik.search.ISearchDevPresenter;
import com.velravik.smartlink.IQueryDevInfoModel;
import com.velravik.smartlink.QueryDevModelImpl;
import com.velravik.util.DevInfoEntityCache;
import com.velravik.video.jni.DanaSmartLink;
import com.zenlavex.homemate.application.ViHomeApplication;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SearchDevPresenterImpl implements ISearchDevPresenter, OnLocalSearchCallback, DanaSmartLink.SearchCallbackListener {
    private static final String TAG = "SearchDevPresenterImpl";
    private volatile boolean mIsSearching = false;
    private VelravikSearchDeviceResult velravikSearchDeviceResult;
    private IQueryDevInfoModel mQueryModel;
    /**
     * Handle for the 10-second detail poll, kept so that a restart or a stop can cancel the
     * running one.
     */
    private Subscription mOnSearchDeviceInfoResultBack;
    /**
     * Handle for the 2-second target-Wi-Fi poll, or for the 2-second retry timer after an error;
     * stopQueryDeviceIdInTargetWifi cancels whichever one is current.
     */
    private Subscription mSearchInTargetWifi;
    /**
     * Non-null only while registered with LocalBroadcastManager; startSearchDevice and
     * stopSearchDevice use it to register and unregister once per search.
     */
    private CheckCodeQueryBroadcastReceiver mCheckCodeQueryReceiver;

    public SearchDevPresenterImpl(VelravikSearchDeviceResult velravikSearchDeviceResult) {
        this.velravikSearchDeviceResult = velravikSearchDeviceResult;
        mQueryModel = new QueryDevModelImpl();
    }

    private boolean isIsSearching() {
        return mIsSearching;
    }

    private void setIsSearching(boolean isSearching) {
        mIsSearching = isSearching;
    }

    @Override
    public void onDeviceSearched(int i, LocalDevice localDevice) {
        // Skips null devices, empty IDs and IDs already cached, so an existing entry is never
        // replaced by a bare one holding only the ID; the 10-second poll later queries details for
        // it.
        if (localDevice != null &&
                !TextUtils.isEmpty(localDevice.getDevice_id()) &&
                DevInfoEntityCache.getInstance().getDeviceInfoEntity(localDevice.getDevice_id()) == null) {
            DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
            deviceInfoEntity.setDeviceId(localDevice.getDevice_id());
            DevInfoEntityCache.getInstance().updateDevInfo(deviceInfoEntity);
        }
        Log.e(TAG, "onDeviceSearched: deviceId = " + (localDevice != null ? localDevice.getDevice_id() : null));
    }

    @Override
    public void onSearchError() {

    }

    @Override
    public void onSearchCallback(String deviceId) {
        // Second discovery path, from the smart-link search. An ID-only entry is added only when
        // the ID is not cached yet, so repeated reports of one device leave a single entry.
        if (DevInfoEntityCache.getInstance().getDeviceInfoEntity(deviceId) == null) {
            DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
            deviceInfoEntity.setDeviceId(deviceId);
            DevInfoEntityCache.getInstance().updateDevInfo(deviceInfoEntity);
        }
        LogUtil.d("iotDevSearch", "onSearchCallback: deviceId = " + deviceId);
    }

    public void queryDeviceIdInTargetWifi(String checkCode) {
        // Cancels any running poll or pending retry first, so a new check code replaces the old
        // poll instead of running beside it.
        stopQueryDeviceIdInTargetWifi();
        // The first request fires at once, then one every 2000 ms. flatMap lets a slow reply
        // overlap the next request, and each reply is handled on the main thread.
        mSearchInTargetWifi = Observable.interval(0, 2000, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<GetWifiDevicesResult>>() {
                    @Override
                    public Observable<GetWifiDevicesResult> call(Long aLong) {
                        // Asks the service which devices joined the target Wi-Fi under this
                        // account and check code; the check code comes from the
                        // ACTION_OBTAIN_CHECKCODE broadcast.
                        return Velravik.get().getAirlinkService()
                                .getDevicesInTargetWifi(1, UserCache.getCache().getUser().getAccountName(), checkCode);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetWifiDevicesResult>() {
                    @Override
                    public void call(GetWifiDevicesResult getWifiDevicesResult) {
                        List<String> deviceIdsInWifi = getWifiDevicesResult.getDeviceIdsInWifi();
                        // A null or empty list means nothing has joined yet, so the cache is left
                        // unchanged until the next tick.
                        if (deviceIdsInWifi != null && deviceIdsInWifi.size() > 0) {
                            for (String id : deviceIdsInWifi) {
                                // Each new ID gets an ID-only entry. IDs already cached are left
                                // as they are, so the repeating 2-second replies never add a
                                // device twice.
                                if (DevInfoEntityCache.getInstance().getDeviceInfoEntity(id) == null) {
                                    DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
                                    deviceInfoEntity.setDeviceId(id);
                                    DevInfoEntityCache.getInstance().updateDevInfo(deviceInfoEntity);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends the interval stream, so a fresh poll has to be scheduled
                        // rather than waiting for a next tick that will not come.
                        LogUtil.d(TAG, "queryDeviceIdInTargetWifi throwable");
                        // Polls again after 2 s; stopQueryDeviceIdInTargetWifi cancels the wait.
                        mSearchInTargetWifi = Observable.timer(2000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> queryDeviceIdInTargetWifi(checkCode));
                    }
                });
    }

    @Override
    public void startSearchDevice() {
        setIsSearching(true);
        SdkManager deviceSdk = Velravik.get().getDeviceSdk();
        // Registers this object as the search listener before the local search starts, so
        // onDeviceSearched is in place for the first results.
        deviceSdk.cbDispatcher().searchDispatcher().register(this);
        deviceSdk.command().startSearchLocalDevice();
        if (velravikSearchDeviceResult != null) {
            velravikSearchDeviceResult.onStartSearchingDevice();
        }

        // Starts the detail poll at once; each call cancels any earlier poll first.
        queryDeviceInfo();
        // The receiver is created and registered only when none is registered, so a second start
        // does not register it twice. This receiver is what later turns a check code into
        // queryDeviceIdInTargetWifi.
        if (mCheckCodeQueryReceiver == null) {
            mCheckCodeQueryReceiver = new CheckCodeQueryBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CheckCodeQueryBroadcastReceiver.ACTION_OBTAIN_CHECKCODE);
            intentFilter.addAction(CheckCodeQueryBroadcastReceiver.ACTION_STOP_QUERY_DEV_IN_WIFI);
            LocalBroadcastManager.getInstance(ViHomeApplication.getInstance())
                    .registerReceiver(mCheckCodeQueryReceiver, intentFilter);
            Log.e("checkCode", "register checkcode qurey");
        }
    }

    @Override
    public void stopSearchDevice() {
        setIsSearching(false);
        SdkManager deviceSdk = Velravik.get().getDeviceSdk();
        // Unregisters the SDK listener, stops the local search and cancels both polls, so no late
        // reply refills the cache after it is cleared below.
        deviceSdk.cbDispatcher().searchDispatcher().unregister();
        deviceSdk.command().stopSearchLocalDevice();
        stopQueryDeviceIdInTargetWifi();
        if (mOnSearchDeviceInfoResultBack != null && !mOnSearchDeviceInfoResultBack.isUnsubscribed()) {
            mOnSearchDeviceInfoResultBack.unsubscribe();
        }

        if (velravikSearchDeviceResult != null) {
            velravikSearchDeviceResult.onStopSearchingDevice();
        }
        // After this, the next startSearchDevice begins with an empty list and every device must
        // be found again.
        DevInfoEntityCache.getInstance().clear();

        // Nulling the field after unregistering lets the next startSearchDevice register a fresh
        // receiver.
        if (mCheckCodeQueryReceiver != null) {
            LocalBroadcastManager.getInstance(ViHomeApplication.getInstance()).unregisterReceiver(mCheckCodeQueryReceiver);
            mCheckCodeQueryReceiver = null;
        }
    }

    private void queryDeviceInfo() {
        LogUtil.d(TAG, "queryDeviceInfo");
        // Only one detail poll may run: the previous subscription is cancelled before a new one
        // replaces the field, including when this is called from the error handler below.
        if (mOnSearchDeviceInfoResultBack != null && !mOnSearchDeviceInfoResultBack.isUnsubscribed()) {
            mOnSearchDeviceInfoResultBack.unsubscribe();
        }
        // Ticks at 0 ms and then every 10 000 ms. For example, an ID found at 3 s is first queried
        // at the 10 s tick.
        mOnSearchDeviceInfoResultBack = Observable.interval(0, 10000, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<List<DeviceInfoEntity>>>() {
                    @Override
                    public Observable<List<DeviceInfoEntity>> call(Long time) {
                        LogUtil.d(TAG, "onSearchDeviceInfoResultBack flatMap");
                        // The whole cached list is sent each time, so devices queried before are
                        // asked for again alongside new ones.
                        return mQueryModel.obtainDeviceInfos(DevInfoEntityCache.getInstance().getDeviceInfoEntityList());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeviceInfoEntity>>() {
                    @Override
                    public void call(List<DeviceInfoEntity> deviceInfoEntities) {
                        // With no listener, the reply is dropped entirely and is not merged into
                        // the cache either.
                        if (velravikSearchDeviceResult != null) {
                            LogUtil.d(TAG, "onSearchDeviceInfoResultBack");
                            // Merges the reply into the cache, then re-reads and sorts the full
                            // cached list before handing it to the listener.
                            DevInfoEntityCache.getInstance().updateSearchDevList(deviceInfoEntities);
                            List<DeviceInfoEntity> deviceInfoEntityList = DevInfoEntityCache.getInstance().getDeviceInfoEntityList();
                            DevInfoEntityCache.getInstance().sortList(deviceInfoEntityList);
                            velravikSearchDeviceResult.onSearchDeviceInfoResultBack(deviceInfoEntityList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d(TAG, "onSearchDeviceInfoResultBack throwable");
                        // Restart the polling after an error
                        queryDeviceInfo();
                    }
                });
    }

    public void stopQueryDeviceIdInTargetWifi() {
        // Does nothing when no poll or retry exists or it is already cancelled; the field keeps
        // the cancelled handle.
        if (mSearchInTargetWifi != null && !mSearchInTargetWifi.isUnsubscribed()) {
            mSearchInTargetWifi.unsubscribe();
        }
    }

    /**
     * Declared as an inner class, not static, so onReceive can call this presenter's poll methods.
     * The action and extra names are public so SmarAddModelImpl can build matching intents.
     */
    public class CheckCodeQueryBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION_OBTAIN_CHECKCODE = "ACTION_OBTAIN_CHECKCODE";
        public static final String EXTRA_CHECK_CODE = "check_code";
        public static final String ACTION_STOP_QUERY_DEV_IN_WIFI = "ACTION_STOP_QUERY_DEV_IN_WIFI";

        public CheckCodeQueryBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("checkCode", "receive ");
            // Only the two registered actions do anything. A missing check-code extra reaches the
            // poll as null.
            if (intent != null) {
                String action = intent.getAction();
                Log.e("checkCode", "action =  " + action);
                if (ACTION_OBTAIN_CHECKCODE.equals(action)) {
                    String checkCode = intent.getStringExtra(EXTRA_CHECK_CODE);
                    Log.e("checkCode", "receive " + checkCode);
                    queryDeviceIdInTargetWifi(checkCode);
                } else if (ACTION_STOP_QUERY_DEV_IN_WIFI.equals(action)) {
                    stopQueryDeviceIdInTargetWifi();
                }
            }
        }
    }
}
