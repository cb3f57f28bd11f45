/*
 * Sends a color theme update for a device and, once the server accepts it, copies the theme values
 * from the sent JSON into the locally stored theme. setThemeSetting keeps the device and the JSON
 * in fields and starts the request. onEventMainThread matches serial and command 271, then reads
 * the theme fields back from the stored JSON rather than from the reply. The abstract
 * onThemeSettingResult runs before the listener for every report that passes the filter and the
 * isUpdateData check.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ThemeSettingEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 颜色设置
 */
public abstract class ThemeSettingModel extends BaseRequest2 {
    private Device mDevice;
    private Theme mTheme;
    private JSONObject mThemeJson;

    public ThemeSettingModel() {
    }

    private void requestThemeSetting(String uid, String deviceUid, JSONObject jsonObject) {
        Command command = ServerRequestBuilder.requestThemeUpdate(uid, deviceUid, jsonObject);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        BaseEvent report = new ThemeSettingEvent(271, serial, result);
        EventBus.getDefault().post(report);
    }

    public final void onEventMainThread(ThemeSettingEvent report) {
        long reSerial = report.getSerial();
        boolean needProcess = needProcess(reSerial);
        if (!needProcess || (report.getCmd() != 271)) {
            return;
        }
        stopRequest(reSerial);
        boolean updateData = isUpdateData(reSerial, report.getResult());
        if (updateData) {
            return;
        }
        if (report.getResult() == 0) {
            // Each field defaults to 0 or an empty string when it is absent from the JSON.
            // Example: {"nameType":2,"color":"ff0000"} updates the theme with nameType 2, setting
            // color ff0000 and zero for themeType, angle, speed and variation.
            int nameType = 0;
            int angle = 0;
            int themeType = 0;
            int variation = 0;
            String color = "";
            int speed = 0;
            try {
                if (mThemeJson.has("themeType")) {
                    themeType = mThemeJson.getInt("themeType");
                }
                if (mThemeJson.has("nameType")) {
                    nameType = mThemeJson.getInt("nameType");
                }
                if (mThemeJson.has("angle")) {
                    angle = mThemeJson.getInt("angle");
                }
                if (mThemeJson.has("speed")) {
                    speed = mThemeJson.getInt("speed");
                }
                if (mThemeJson.has("variation")) {
                    variation = mThemeJson.getInt("variation");
                }
                if (mThemeJson.has("color")) {
                    color = mThemeJson.getString("color");
                }
            } catch (JSONException e) {
                // A type mismatch stops reading at that key, and fields not yet read keep their
                // defaults.
                e.printStackTrace();
            }
            // The theme row is found by device id and nameType, so nameType selects which theme
            // changes while the other values overwrite it.
            mTheme = ThemeDao.getInstance().findByDeviceAndNameType(mDevice.getDeviceId(), nameType);
            mTheme.setThemeType(themeType);
            mTheme.setAngle(angle);
            mTheme.setSpeed(speed);
            mTheme.setVariation(variation);
            mTheme.setColor(color);
            ThemeDao.getInstance().insertData(mTheme);
        }
        onThemeSettingResult(report);

        if (eventDataListener != null) {
            eventDataListener.onResultReturn(report);
        }
    }


    /**
     * The JSON and device are kept for the handler, and device must be non-null because its uid is
     * read at once.
     */
    public void setThemeSetting(String uid, Device device, JSONObject themeJson) {
        mThemeJson = themeJson;
        mDevice = device;
        requestThemeSetting(uid, device.getUid(), themeJson);
    }

    public abstract void onThemeSettingResult(BaseEvent baseEvent);

    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }
}
