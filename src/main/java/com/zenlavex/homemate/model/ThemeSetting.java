/*
 * Sends a theme change for a device and, when the reply reports success, writes the new values
 * into the stored theme before it notifies the subclass. The public startThemeSetting keeps the
 * device and the parameter object in fields, because the reply handler reads them later, so it
 * must run before a reply can be processed. Send failures are posted as a ThemeSettingEvent with
 * command 271, so onEventMainThread handles real replies and errors alike.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ThemeSettingEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThemeSetting extends BaseRequest {

    private JSONObject mThemeParameter;
    private Device mDevice;
    private Theme theme;


    /**
     * The fields are set before sending, because onEventMainThread needs mDevice and
     * mThemeParameter when a success reply arrives.
     */
    public void startThemeSetting(String userName, Device device, JSONObject themeParameter) {
        mThemeParameter = themeParameter;
        mDevice = device;
        startThemeSetting(userName, device.getUid(), themeParameter);
    }

    /**
     * @param uid               The device uid.
     * @param themeParameter 修改参数
     */
    private void startThemeSetting(String userName, String uid, JSONObject themeParameter) {
        Command cmd = CmdManager.themeSetting(userName, uid, themeParameter);
        doRequestAsync(mContext, this, cmd);
    }


    final public void onEventMainThread(ThemeSettingEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 271) {
            stopRequest(reSerial);
            // If isUpdateData returns true for this serial and result, the handler stops here and
            // skips the local write and both callbacks.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }

            if (event.getResult() == 0) {
                // Keys missing from the parameter object keep these defaults. A partial update
                // such as {"speed":3} therefore writes themeType, angle and variation as 0 and
                // color as "" over the stored theme.
                int themeType = 0;
                int nameType = 0;
                int angle = 0;
                int speed = 0;
                int variation = 0;
                String color = "";
                try {
                    if (mThemeParameter.has("themeType")) {
                        themeType = mThemeParameter.getInt("themeType");
                    }
                    if (mThemeParameter.has("nameType")) {
                        nameType = mThemeParameter.getInt("nameType");
                    }
                    if (mThemeParameter.has("angle")) {
                        angle = mThemeParameter.getInt("angle");
                    }
                    if (mThemeParameter.has("speed")) {
                        speed = mThemeParameter.getInt("speed");
                    }
                    if (mThemeParameter.has("variation")) {
                        variation = mThemeParameter.getInt("variation");
                    }
                    if (mThemeParameter.has("color")) {
                        color = mThemeParameter.getString("color");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The row is looked up by device id and nameType, so nameType decides which of the
                // device's themes is overwritten.
                theme = ThemeDao.getInstance().findByDeviceAndNameType(mDevice.getDeviceId(), nameType);
                theme.setThemeType(themeType);
                theme.setAngle(angle);
                theme.setSpeed(speed);
                theme.setVariation(variation);
                theme.setColor(color);
                ThemeDao.getInstance().insertData(theme);
            }
            onThemeSettingResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * Lets a caller drop the pending request and stop receiving events for it.
     */
    public void stopRequestMessage() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int error) {
        EventBus.getDefault().post(new ThemeSettingEvent(271, serial, error));
    }

    /**
     * 主题设置返回结果。
     *
     * @param baseEvent 设置结果
     */
    public abstract void onThemeSettingResult(BaseEvent baseEvent);
}
