/*
 * Declares the MVP pairing for playing a theme: the presenter starts, stops and applies a device
 * mode, and the view shows progress against a duration and a playing flag.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.UiView;
import com.zenlavex.homemate.bo.Device;

public interface ThemePlayContract {

    interface View2 extends UiView {

        void showProgress(int progress,int duration);

        void setPlaying(boolean playing);
    }

    interface  Presenter extends BaseMarker {

        void start();

        void stop();

        void applyDeviceMode(Device device,int type);


    }
}
