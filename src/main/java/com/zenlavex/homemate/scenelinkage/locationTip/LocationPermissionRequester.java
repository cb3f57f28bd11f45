/*
 * Requests location permissions through Dexter and, once any of them is granted, starts a single
 * location fetch if location services are on. If they are off, it calls the overridable
 * onLocationCheckFailed hook instead. Every outcome, including the rationale path, posts
 * LocationAuthorizedEvent.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.app.Activity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.location.LocationRequester;
import com.zenlavex.homemate.event.LocationAuthorizedEvent;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.PermissionSettingsUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LocationPermissionRequester {

    private Activity activity;

    public void requestLocationPermission() {
        String[] locationPermissions = LocationPermissionUtils.getLocationPermissions();
        Dexter.withActivity(activity)
                .withPermissions(locationPermissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                MyLogger.kLog().d("report:" + report);
                // Any granted response is enough to continue, even if other location permissions
                // were denied.
                if (report != null
                        && CollectionUtil.isNotEmptyCollection(report.getGrantedPermissionResponses())) {
                    if (!PermissionSettingsUtil.isLocationEnabled(activity)) {
                        MyLogger.kLog().w("没有打开GPS，先尝试定位，定位失败后再弹框提示");
                        // The base hook is empty, so this case only logs unless a subclass
                        // overrides onLocationCheckFailed.
                        onLocationCheckFailed(false);
                    } else {
                        // The static flag is set before starting, so only one fetch is started per
                        // process while the flag stays true.
                        if (!LocationRequester.locationStarted) {
                            LocationRequester.locationStarted = true;
                            LocationRequester locationRequester = new LocationRequester(activity.getApplicationContext()) {
                                @Override
                                public void onLocationFailed(int errorCode) {
                                    super.onLocationFailed(errorCode);
                                    stopLocation();
                                }
                            };
                            locationRequester.startLocation();
                        }
                    }
                }
                // Posted on every outcome, including a null report or no grants.
                EventBus.getDefault().post(new LocationAuthorizedEvent());
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
                MyLogger.kLog().d("permissions:" + permissions + ",permissionToken:" + permissionToken);
                if (permissionToken != null) {
                    // Cancelling ends the request without a rationale dialog. A null token is only
                    // logged.
                    permissionToken.cancelPermissionRequest();
                } else {
                    MyLogger.kLog().w("申请定位权限异常");
                }
                EventBus.getDefault().post(new LocationAuthorizedEvent());
            }
        }).withErrorListener(new PermissionErrorLogger()).check();
    }

    /**
     * Called with false when permission is granted but location services are off; override it to
     * react.
     */
    public void onLocationCheckFailed(boolean isPermission) {
    }

    public LocationPermissionRequester(Activity activity) {
        this.activity = activity;
    }
}
