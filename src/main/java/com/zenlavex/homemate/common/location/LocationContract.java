package com.zenlavex.homemate.common.location;

import android.content.Intent;

/**
 * 获取地理位置：页面与Presenter之间的约定
 */
public interface LocationContract {

    interface View {
        /** The user refused the location permission. */
        void onLocationPermissionForbid();

        /** No location could be found; 1: locating failed. */
        void onLocationFail(int errorCode);
    }

    interface Presenter {
        /** Starts locating the phone and uploads the place. */
        void location();

        void stopLocation();

        void onNewIntent(Intent intent);
    }
}
