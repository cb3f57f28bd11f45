/*
 * Declares the two halves of the colorful light screen's MVP pairing. The presenter takes control
 * commands, such as device actions, color, saturation, angle, speed and theme colors. The view
 * receives the theme's parameters and control outcomes back. No behavior lives here, so the order
 * of calls is set by the implementations.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.UiView;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;

import org.json.JSONObject;

/**
 * Colorful light MVP contracts.
 * 艺彩灯MVP契约。
 */
public interface ColorfulLightContract {
    /**
     * ColorfulLightView.
     */
    interface View2 extends UiView {
        /**
         * Hands the view every theme parameter at once, so it can redraw from one callback;
         * isAllSupportScene is passed through as given.
         */
        void onThemeChanged(int type, int hue, int dutyCycle, int value, int angle, boolean isAllSupportScene);

        void onControlResult(int posticon);
    }

    /**
     * 艺彩灯{@link Presenter}.
     */
    interface Presenter extends BaseMarker {
        /**
         * 控制
         */
        void controlDevice(Device device, Action action, int progress, boolean isReport);

        void stopControl();

        void setColorValue(String color, int progress, int type, int value);

        void setAngle(String deviceId, int angle, int type);

        void setSpeed(String deviceId, int speed, int type);

        void setThemeColors(String deviceId, int speed, int angle, int colorPosition, int color, boolean setFlag);

        void reloadTheme();

        void setSaturation(int value, int progress);

        void sendThemeJson(JSONObject myThemeJSON);
    }
}
