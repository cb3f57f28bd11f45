/*
 * Requests coarse and fine location permissions through Dexter. When at least one is granted but
 * PermissionHelper reports location service off, it tries a single AMap location fix. The fix
 * outcome is handed to onCheckLocationPermissionResult, an empty public hook that a subclass
 * overrides. In every other case the hook is never called.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.Manifest;
import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.permission.SampleErrorListener;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PermissionHelper;

import java.util.List;

/**
 * 校验定位权限
 */
public class LocationPermissionChecker implements AMapLocationListener {

    private Activity mActivity;
    private AMapLocationClient mAMapLocationClient;

    public LocationPermissionChecker(Activity activity) {
        mActivity = activity;
    }

    public void requestPermission() {
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        Dexter.withActivity(mActivity)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        MyLogger.kLog().d("report:" + report);
                        // Continues only when at least one of the two permissions is granted. With
                        // none granted, nothing further happens and the hook is not called.
                        if (report != null
                                && CollectionUtils.isNotEmpty(report.getGrantedPermissionResponses())) {
                            //已经授权
                            boolean isGPSOpen = PermissionHelper.isLocationOpened(mActivity);
                            // When location service is already on, the flow ends here with no
                            // result callback. Only the off case starts a fix.
                            if (!isGPSOpen) {
                                MyLogger.kLog().w("没有打开GPS，先尝试定位，定位失败后再弹框提示");
                                startLocation();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
                        MyLogger.kLog().d("permissions:" + permissions + ",permissionToken:" + permissionToken);
                        // Continues the request straight away without showing any rationale. A
                        // null token leaves the request unanswered and is only logged.
                        if (permissionToken != null) {
                            permissionToken.continuePermissionRequest();
                        } else {
                            MyLogger.kLog().w("申请定位权限异常");
                        }
                    }
                })
                .
                withErrorListener(new SampleErrorListener())
                .check();
    }


    private void startLocation() {
        // The client is built when none exists and released after its fix. It holds the
        // application context rather than the activity.
        if (mAMapLocationClient == null) {
            AMapLocationClientOption option = new
                    AMapLocationClientOption();
            // A single fix is requested, so onLocationChanged is expected once per start.
            option.setOnceLocation(true);
            mAMapLocationClient = new AMapLocationClient(
                    mActivity.getApplicationContext());
            mAMapLocationClient.setLocationOption(option);
            mAMapLocationClient.setLocationListener(this);
        }

        mAMapLocationClient.startLocation();

    }

    @Override
    public final void onLocationChanged(AMapLocation aMapLocation) {
        MyLogger.kLog().d(aMapLocation);
        boolean isLocationOk = false;
        // Success needs a non-null result with error code 0. A null result or any other code
        // counts as failure.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            isLocationOk = true;
            MyLogger.kLog().i("定位成功");
        } else {
            MyLogger.kLog().w("定位失败且GPS没有打开，弹框提示打开GPS");
        }

        // Stopping, destroying and nulling the client means each later startLocation call builds a
        // fresh one.
        if (mAMapLocationClient != null) {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
            mAMapLocationClient = null;
        }

        // Called after cleanup, so an override runs with the client already released.
        onCheckLocationPermissionResult(isLocationOk);
    }

    /**
     * 定位权限校验结果回调
     *
     * @param isLocationOk 是否定位成功
     */
    public void onCheckLocationPermissionResult(boolean isLocationOk) {

    }
}
