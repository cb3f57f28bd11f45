/*
 * Gets the device location through LocationService and uploads it, or asks the view to prompt the
 * user when locating fails. location() records the current user id, subscribes this presenter to
 * the default EventBus and starts the service. The service's LocationResultEvent comes back on the
 * main thread. A result of 0 is uploaded with user, device and time-zone data. Other results
 * trigger a view prompt, but only while LocationCache reports a time lag and no successful upload
 * for that user. stopLocation() stops the service and unsubscribes.
 */
package com.zenlavex.homemate.common.location;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.UploadLocation;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceHelper;
import com.zenlavex.homemate.sharedPreferences.LocationCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.PhoneUtil;

import de.greenrobot.event.EventBus;

/**
 * @Desc 获取地理位置
 */
public class LocationPresenter implements LocationContract.Presenter {
    private BaseActivity mActivity;
    private Context mContext;
    private String mUserId;
    private UploadLocation uploadLocation;
    public static boolean alreadShowLocationDialog = false;

    private LocationContract.View mLocationView;

    public LocationPresenter(BaseActivity activity, LocationContract.View locationView) {
        this.mActivity = activity;
        // The application context, not the activity, is used for the caches, the service start and
        // the service stop.
        mContext = ViHomeApplication.getContext();
        mLocationView = locationView;
    }

    /**
     * 获取地理位置
     **/
    @Override
    public void location() {
        MyLogger.kLog().d();
        // Captured once per location() call and reused by the event handler and the upload
        // callback as the cache key, so it reflects whoever was logged in when locating started.
        mUserId = UserCache.getCurrentUserId(mContext);
        // Calling location() again, for example from onNewIntent, registers an already registered
        // subscriber; greenrobot EventBus throws for that, and the exception is only logged so the
        // service is still started.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        ServiceHelper.startService(mContext, LocationService.class);
    }

    @Override
    public void stopLocation() {
        MyLogger.kLog().d();
        if (mContext != null) {
            mContext.stopService(new Intent(mContext, LocationService.class));
        }
        // Any exception from unregistering is logged and swallowed, so stopLocation can be called
        // even when location() never ran.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        String toMainSource = null;
        // toMainSource stays null without the extra; equals is called on the class name, so a null
        // source just fails the comparison.
        if (intent != null && intent.hasExtra("toMainSource")) {
            toMainSource = intent.getStringExtra("toMainSource");
        }
        // Locating is restarted only when the main screen is reached from the login screen, so the
        // newly logged-in user's id is picked up.
        if (LoginActivity.class.getSimpleName().equals(toMainSource)) {
            location();
        }
    }

    /**
     * 接收定位结果
     */
    public final void onEventMainThread(LocationResultEvent event) {
        MyLogger.kLog().d(event);
        // Results are dropped once the activity is gone, so no upload or dialog is started for a
        // dead screen.
        if (mActivity == null || mActivity.isFinishingOrDestroyed()) {
            MyLogger.kLog().e(mActivity + " or activity isFinishingOrDestroyed");
            return;
        }
        String country = event.getCountry();
        String state = event.getState();
        String city = event.getCity();
        double latitude = event.getLatitude();
        double longitude = event.getLongitude();
        int result = event.getResult();
        // Result 0 is success; coordinates are sent as text, e.g. 31.2304 becomes "31.2304".
        if (result == 0) {
            String latitudeStr = String.valueOf(latitude);
            String longitudeStr = String.valueOf(longitude);
            initUploadLoaction();
            String userName = UserCache.getCurrentUserName(mContext);
            // Note the argument order: longitude comes before latitude.
            uploadLocation.startUploadLoaction(userName, PhoneUtil.getDeviceID(mContext), longitudeStr,
                    latitudeStr, country, state, city, DateUtil.getTimeOffset(), DateUtil.getZoneOffset()
            );
        } else {// 定位失败
            // Code 352 is routed to the permission-forbidden prompt and every other non-zero code
            // to onLocationFail(1). Both are shown only while the cached time lag holds and no
            // successful upload has been flagged for this user.
            if (result == 352) {
                if (LocationCache.getTimeLag(mContext, mUserId)
                        && !LocationCache.getUploadFlag(mContext, mUserId)) {
                    mLocationView.onLocationPermissionForbid();
                }
            } else {
                if (LocationCache.getTimeLag(mContext, mUserId)
                        && !LocationCache.getUploadFlag(mContext, mUserId)) {
                    mLocationView.onLocationFail(1);
                }
            }
        }
    }

    /**
     * 初始化上传
     */
    private void initUploadLoaction() {
        // The uploader is built once per presenter and reused for later results.
        if (uploadLocation == null)
            uploadLocation = new UploadLocation() {
                @Override
                public void onUploadLoactionResult(int error, String msg) {
                    MyLogger.kLog().d("errorCode:" + error + ",errorMessage:" + msg);
                    if (error == 0) {
                        // Only error 0 sets the upload flag, which from then on suppresses the
                        // failure prompts in the event handler.
                        LocationCache.saveUploadFlag(mContext, true, mUserId);
                    }
                }
            };
    }
}
