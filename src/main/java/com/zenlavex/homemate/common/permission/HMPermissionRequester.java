/*
 * Requests the coarse and fine location permissions through Dexter and reports the outcome to an
 * OnHMPermissionRequestListener. If permission is granted while system location is off, a one-shot
 * AMap fix is tried, and a failed fix shows GPS tip 1. A denial that arrives faster than
 * TIMEOUT_REQUEST_PERMISSION after the request is read as "don't ask again": tip 2 is shown and
 * the listener gets a null report with the flag set. onActivityResult re-requests the same
 * permissions after the user returns from the system location settings.
 */
package com.zenlavex.homemate.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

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
import com.zenlavex.homemate.scenelinkage.locationTip.LocationDialogTipHelper;
import com.zenlavex.homemate.util.PermissionHelper;
import com.zenlavex.homemate.util.TimeConsumingHelper;

import java.util.List;

public class HMPermissionRequester implements AMapLocationListener {
    /**
     * The threshold is compared with the time TimeConsumingHelper measured since
     * requestLocationPermission started its timer, in that helper's units.
     */
    private static final int TIMEOUT_REQUEST_PERMISSION = 300;
    private Activity mActivity;
    private AMapLocationClient mAMapLocationClient;

    private OnHMPermissionRequestListener mOnHMPermissionRequestListener;
    public static final int REQUEST_ENABLE_SYSTEM_LOCATION_PERMISSION = 10007;
    /**
     * Set only by requestLocationPermission. If onActivityResult runs before that, the array is
     * null, so requestPermission logs an error instead of asking.
     */
    private String[] mPerssions;
    private static final String PERMISSION_FLAG = "requestLocationPermissionTimeFlag";
    /**
     * true：权限申请成功时检测地理位置信息是否注册
     */
    private boolean isCheckLocationWhenAllowedPermission = false;


    public HMPermissionRequester(Activity activity) {
        mActivity = activity;

    }


    public void setCheckLocationWhenAllowedPermission(boolean checkLocationWhenAllowedPermission) {
        isCheckLocationWhenAllowedPermission = checkLocationWhenAllowedPermission;
    }

    public void requestLocationPermission() {
        mPerssions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // The timer starts before the request so the denial path can measure how long the system
        // dialog was up.
        TimeConsumingHelper.startTime(PERMISSION_FLAG);
        requestPermission(mPerssions);
    }


    private void startLocation() {
        // The client is built once with single-shot mode, and later calls restart it. Results
        // arrive in onLocationChanged.
        if (mAMapLocationClient == null) {
            AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
            aMapLocationClientOption.setOnceLocation(true);

            mAMapLocationClient = new AMapLocationClient(mActivity.getApplicationContext());
            mAMapLocationClient.setLocationOption(aMapLocationClientOption);
            mAMapLocationClient.setLocationListener(this);
        }
        mAMapLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        MyLogger.kLog().d(aMapLocation);
        // Error code 0 is success; a null result or any other code shows tip 1 on the stored
        // activity.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            MyLogger.kLog().i("定位成功");
        } else {
            MyLogger.kLog().w("定位失败且GPS没有打开，弹框提示打开GPS");
            LocationDialogTipHelper.showLocationDialogTip(mActivity, 1);
        }
    }

    public void requestPermission(String... perssions) {
        if (perssions != null && perssions.length > 0) {
            Dexter.withActivity(mActivity)
                    .withPermissions(perssions)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            MyLogger.kLog().d("report:" + report);
                            // With no listener set, the report is ignored entirely, including the
                            // tip dialogs.
                            if (mOnHMPermissionRequestListener != null) {
                                // One granted permission is enough for this branch, e.g. coarse
                                // granted with fine denied.
                                if (report != null && report.getGrantedPermissionResponses().size() > 0) {

                                    if (!PermissionHelper.isLocationOpened(mActivity)) {
                                        MyLogger.kLog().w("用户允许了定位权限，但GPS没有打开，尝试定位，如果定位失败则弹框提示没有打开GPS");
                                        // The listener is notified right away, without waiting for
                                        // this trial fix to finish.
                                        startLocation();
                                    }
                                    mOnHMPermissionRequestListener.onPermissionsChecked(report, false);
                                } else {
                                    // 拒绝来得太快说明系统没有弹出申请框
                                    Long coseTime = TimeConsumingHelper.getConsumingTime(PERMISSION_FLAG);
                                    // For example, a denial measured at 120 is under 300 and is
                                    // read as "don't ask again", while one at 2000 is an ordinary
                                    // refusal passed on with its report.
                                    if (coseTime < TIMEOUT_REQUEST_PERMISSION) {
                                        MyLogger.kLog().w("用户上次已拒绝权限且勾选了不再询问");
                                        LocationDialogTipHelper.showLocationDialogTip(mActivity, 2);
                                        mOnHMPermissionRequestListener.onPermissionsChecked(null, true);
                                    } else {
                                        MyLogger.kLog().w("用户拒绝定位");
                                        mOnHMPermissionRequestListener.onPermissionsChecked(report, false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            MyLogger.kLog().d("permissions:" + permissions + ",permissionToken:" + token);
                            if (token != null) {
                                // Continuing the request lets the system dialog appear without any
                                // rationale screen.
                                token.continuePermissionRequest();
                            } else {
                                MyLogger.kLog().w("申请定位权限异常");
                            }
                        }
                    })
                    .withErrorListener(new SampleErrorListener())
                    .check();
        } else {
            MyLogger.kLog().e("申请的权限为空");
        }
    }

    /**
     * 从系统定位设置返回后的处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host activity can forward every result here.
        if (requestCode == REQUEST_ENABLE_SYSTEM_LOCATION_PERMISSION) {
            if (PermissionHelper.isLocationOpened(mActivity)) {
                MyLogger.kLog().d("打开了定位功能，申请定位权限");
                requestPermission(mPerssions);
            } else {
                // Location is still off, so the listener gets the stored permissions as disabled,
                // or null if no request was made.
                if (mOnHMPermissionRequestListener != null)
                    mOnHMPermissionRequestListener.OnPermissionDisable(mPerssions);
            }
        }
    }


    public void setHMPermissionRequestListener(OnHMPermissionRequestListener onHMPermissionRequestListener) {
        this.mOnHMPermissionRequestListener = onHMPermissionRequestListener;
    }
}
