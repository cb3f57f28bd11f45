/*
 * Declares the callbacks linking the other-device page and its presenter. start must come first
 * because it triggers initAdapter, which onDevicesChanged relies on, and release undoes the
 * registration that start makes.
 */
package com.zenlavex.homemate.device.home.otherdevice;

import com.zenlavex.homemate.base.BaseMarker;

public interface OtherDeviceContract {

    interface OtherDeviceView {

        void initAdapter();

        void onDevicesChanged();
    }

    interface OtherDevicePresenter extends BaseMarker {

        void start();

        /**
         * 页面销毁时调用，释放presenter注册的监听。
         */
        void release();

        void loadDevices();
    }


}
