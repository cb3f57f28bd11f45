/*
 * Drives one Airlink pairing session. It stores the Wi-Fi credentials, prepares Airlink, fetches
 * the serial Wi-Fi payload and a check code for the current access point from the service, and
 * starts Airlink with that payload. Six seconds later it broadcasts the check code locally to
 * SearchDevPresenterImpl's receiver, which starts polling for devices that joined that Wi-Fi.
 * stopSmartAdd cancels the chain, stops Airlink and broadcasts the stop action. mIsAirLinkStarted
 * turns a second start or stop into a no-op, and any error in the chain ends the session through
 * stopSmartAdd.
 */
package com.zenlavex.homemate.camera.velravik;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velravik.entity.WifiInfoEntity;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.airlink.Airlink;
import com.velravik.sdk.netstate.util.NetStateDetailUtil;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.result.v5.airlink.GetSerialWifiInfoResult;
import com.velravik.sdk.platform.service.v5.AirlinkService;
import com.velravik.sdk.utils.PhoneUtil;
import com.velravik.smartlink.ISmartAddModel;
import com.zenlavex.homemate.application.ViHomeApplication;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SmarAddModelImpl implements ISmartAddModel {
    /**
     * True from startSmartAdd until stopSmartAdd; it guards both so each does its work once per
     * session.
     */
    private volatile boolean mIsAirLinkStarted = false;
    private Subscription mGetSerialWifiInfoSubscription = null;

    public boolean isAirLinkStarted() {
        return mIsAirLinkStarted;
    }

    public void setIsAirLinkStarted(boolean airLinkStarted) {
        mIsAirLinkStarted = airLinkStarted;
    }

    @Override
    public void startSmartAdd(final WifiInfoEntity wifiInfoEntity) {
        // Credentials are saved even when a session is already running, but that session keeps
        // using the entity it started with.
        WifiCache.getInstance().saveWifiInfo(wifiInfoEntity);
        if (isAirLinkStarted()) {
            return;
        }
        setIsAirLinkStarted(true);
        // prepare runs only when Airlink is not yet prepared. The interval is then set in the
        // order 2, 100, 2, 21 as the session moves through its stages.
        if (!Airlink.getInstance().isPrepared()) {
            Airlink.getInstance().setInterval(2);
            Airlink.getInstance().prepare();
        }
        Airlink.getInstance().setInterval(100);
        // The 500 ms delay moves the following steps onto RxJava's computation scheduler, so the
        // network call and the 6 s wait run off the main thread; only the final result is observed
        // on the main thread.
        mGetSerialWifiInfoSubscription = Observable.just(null)
                .delay(500, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Object, Observable<GetSerialWifiInfoResult>>() {
                    @Override
                    public Observable<GetSerialWifiInfoResult> call(Object o) {
                        WifiManager wifiManager = (WifiManager)
                                Velravik.get().getBuilder().getContext().getSystemService(Context.WIFI_SERVICE);
                        wifiManager.getScanResults();
                        // Without current Wi-Fi info there is no BSSID to send, so a null result
                        // is emitted instead of calling the service.
                        if (NetStateDetailUtil.getCurrentWifiInfo() != null) {
                            String currentBssid = NetStateDetailUtil.getCurrentWifiInfo().getBssid();
                            int[] bssid = convertBssidToIntArray(currentBssid);
                            // The request carries the account, language, chosen SSID and password,
                            // and the connected access point's BSSID as six ints.
                            return AirlinkService.getService()
                                    .getSerialWifiInfo(
                                            1,
                                            UserCache.getCache().getUser().getAccountName(),
                                            PhoneUtil.getCurrentLangue(),
                                            wifiInfoEntity.getSsid(),
                                            wifiInfoEntity.getPassword(),
                                            bssid);
                        } else {
                            return Observable.just(null);
                        }
                    }
                })
                .flatMap(new Func1<GetSerialWifiInfoResult, Observable<String>>() {
                    @Override
                    public Observable<String> call(GetSerialWifiInfoResult getSerialWifiInfoResult) {
                        Airlink.getInstance().setInterval(2);
                        // Airlink starts sending the payload built by the server; the check code
                        // returned with it identifies this session to the device search.
                        Airlink.getInstance().start(getSerialWifiInfoResult.getSerialWifiInfo());
                        String checkCode = getSerialWifiInfoResult.getCheckCode();
                        // Holds the check code back 6000 ms, so the target-Wi-Fi poll begins 6 s
                        // after Airlink starts.
                        return Observable.just(checkCode)
                                .delay(6000, TimeUnit.MILLISECONDS);
                    }
                })
                .map(new Func1<String, Object>() {
                    @Override
                    public Object call(String s) {
                        Airlink.getInstance().setInterval(21);
                        // Hands the check code to SearchDevPresenterImpl's receiver, which
                        // replaces any running target-Wi-Fi poll with one for this code.
                        sendStartCheckCodeBroadcast(s);
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure in the chain, such as a service error or a BSSID that fails
                        // to parse, ends the session. Resetting the flag lets a later
                        // startSmartAdd run again.
                        stopSmartAdd();
                    }
                });
    }

    @Override
    public void stopSmartAdd() {
        if (!isAirLinkStarted()) {
            return;
        }
        setIsAirLinkStarted(false);
        // Cancelling the chain before stopping Airlink keeps a pending step from restarting it or
        // sending a check code afterwards.
        if (mGetSerialWifiInfoSubscription != null && !mGetSerialWifiInfoSubscription.isUnsubscribed()) {
            mGetSerialWifiInfoSubscription.unsubscribe();
            mGetSerialWifiInfoSubscription = null;
        }
        Airlink.getInstance().stop();
        sendStopCheckCodeBroadcast();
    }

    /**
     * Expects at least six colon-separated hex parts; for example, "a1:b2:c3:d4:e5:f6" gives {161,
     * 178, 195, 212, 229, 246}. Fewer parts throw ArrayIndexOutOfBoundsException and non-hex parts
     * throw NumberFormatException, and either reaches the chain's error handler.
     */
    private int[] convertBssidToIntArray(String bssid) {
        String[] split = bssid.split(":");
        int[] ints = new int[6];
        for (int i = 0; i < 6; i++) {
            ints[i] = Integer.parseInt(split[i], 16);
        }
        return ints;
    }

    /**
     * LocalBroadcastManager is a single process-wide instance, so this intent reaches the receiver
     * SearchDevPresenterImpl registered, within this app only.
     */
    private void sendStartCheckCodeBroadcast(String checkCode) {
        Intent intent = new Intent(SearchDevPresenterImpl.CheckCodeQueryBroadcastReceiver.ACTION_OBTAIN_CHECKCODE);
        intent.putExtra(SearchDevPresenterImpl.CheckCodeQueryBroadcastReceiver.EXTRA_CHECK_CODE, checkCode);
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(ViHomeApplication.getAppContext());
        instance.sendBroadcast(intent);
    }

    private void sendStopCheckCodeBroadcast() {
        Intent intent = new Intent(SearchDevPresenterImpl.CheckCodeQueryBroadcastReceiver.ACTION_STOP_QUERY_DEV_IN_WIFI);
        LocalBroadcastManager.getInstance(ViHomeApplication.getAppContext()).sendBroadcast(intent);
    }
}
