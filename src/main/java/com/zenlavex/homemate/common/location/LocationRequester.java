/*
 * Runs one location attempt. Starting it launches LocationService, subscribes to EventBus for a
 * LocationResultEvent and arms a 15-second timeout on a main-looper Handler. A successful result
 * is uploaded through a lazily built LocationUploader, and the timeout stays armed until the
 * upload answers, so it covers both locating and uploading. Every outcome ends in onLocationFailed
 * with a code: the upload result, 10352, a generic 1 or the timeout code. stopLocation cancels the
 * timer, stops the service and unsubscribes.
 */
package com.zenlavex.homemate.common.location;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.LocationUploader;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.LocationPreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DateTimeUtil;

import de.greenrobot.event.EventBus;

public class LocationRequester implements Handler.Callback{
    /**
     * 15000 ms, counted from the call to startLocation.
     */
    public static final int LOCATION_TIMEOUT_MS = 1000 * 15;
    private static final int MSG_LOCATION_RESULT = 1;
    private static final int MSG_TIMEOUT = 2;
    private Handler handler;
    private LocationUploader requestCallback;
    private Context context;
    public static boolean locating = false;
    public static boolean locationStarted = false;
    private String userId;

    public LocationRequester(Context context) {
        this.context = context;
        // Uses the main looper, so timeout and result messages run on the UI thread whatever
        // thread builds this object.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    private void initRequestCallback() {
        // Built once and reused for every later upload from this instance.
        if (requestCallback == null) {
            requestCallback = new LocationUploader() {
                @Override
                public void onUploadResult(int result, String message) {
                    MyLogger.kLog().d("errorCode:" + result + ",errorMessage:" + message);
                    handler.removeMessages(MSG_TIMEOUT);
                    // 0 means the upload succeeded
                    if (result == 0) {
                        // Keyed by the user id captured in startLocation.
                        LocationPreferences.saveUploadFlag(context, true, userId);
                    }
                    onLocationFailed(result);
                }
            };
        }
    }

    public void startLocation() {
        MyLogger.kLog().d("");
        // Clears any earlier timeout so a repeated start restarts the 15-second window instead of
        // stacking timers.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, LOCATION_TIMEOUT_MS);
        userId = UserAccountPreferences.getCurrentUserId(context);
        try{
            // EventBus throws if this object is already registered, as after a start that got no
            // result and no stop; the catch only logs it.
            EventBus.getDefault().register(this);
        }catch (Exception ex){
            MyLogger.commLog().e(ex);
        }
        ServiceLauncher.startServiceByClass(context, LocationService.class);
    }

    public void stopLocation() {
        MyLogger.kLog().d();
        // Removing the timeout first keeps a stopped attempt from reporting code 10322 later.
        handler.removeCallbacksAndMessages(null);
        if (null != context) {
            try {
                context.stopService(new Intent(context, LocationService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try{
            EventBus.getDefault().unregister(this);
        }catch (Exception ex){
            MyLogger.commLog().e(ex);
        }
    }

    /**
     * The body is empty, so results reach anyone only if a subclass overrides it.
     */
    public void onLocationFailed(int errorCode) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOCATION_RESULT:
                handler.removeMessages(MSG_TIMEOUT);
                onLocationFailed(msg.arg1);
                break;
            case MSG_TIMEOUT:
                // result code reported when locating timed out
                onLocationFailed(10322);
                break;
        }
        // Returning false lets Handler also run its own handleMessage after this callback.
        return false;
    }

    /**
     * EventBus delivers events to this method on the main thread because of its name.
     */
    public final void onEventMainThread(LocationResultEvent event) {
        MyLogger.kLog().d(event);
        try{
            // Unsubscribes before handling, so one start consumes at most one location event.
            EventBus.getDefault().unregister(this);
        }catch (Exception ex){
            MyLogger.commLog().e(ex);
        }
        String country = event.getCountry();
        String state = event.getState();
        String city = event.getCity();
        double latitude = event.getLatitude();
        double longitude = event.getLongitude();
        int resultCode = event.getResult();
        if (resultCode == 0) {
            String stringLatitude = String.valueOf(latitude);
            String stringLongitude = String.valueOf(longitude);
            initRequestCallback();
            // The upload identifies the user by last login name, while the upload flag uses the id
            // read at start.
            String currentUserId = UserAccountPreferences.getLastLoginUserName(context);
            requestCallback.uploadLocation(currentUserId, CommonUtil2.getDeviceId(context),
                    stringLongitude, stringLatitude, country, state, city, DateTimeUtil.getTotalOffsetSeconds(),
                    DateTimeUtil.getZoneOffsetSeconds());
        } else {
            // Code 10352 is reported unchanged; every other nonzero result collapses to 1.
            if (resultCode == 10352) {
                handler.removeMessages(MSG_TIMEOUT);
                onLocationFailed(resultCode);
            } else {
                handler.removeMessages(MSG_TIMEOUT);
                onLocationFailed(1);
            }
        }
    }
}
