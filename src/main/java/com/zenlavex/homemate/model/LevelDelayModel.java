/*
 * Singleton that sends delay and power parameter updates for a device or a group, and saves them
 * locally once the server accepts them. For device settings, the request methods prepare two
 * DeviceSetting objects in fields before sending, and the handler saves those same objects on
 * success. For group-type replies, the handler updates the DeviceGroup from values in the report
 * instead. Because the instance and its pending settings are shared, a newer request replaces the
 * settings of one still in flight. onResultHandled is an empty hook, and the listener is notified
 * after it.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.LevelDelayTimeEvent;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

public class LevelDelayModel extends BaseRequest2 {
    private static final String TAG = "d1";

    public static final transient String KEY_PARAM_ID = "paramId";
    public static final transient String KEY_DELAY_TIME = "delayTime";
    public static final transient String KEY_VALUE = "value";
    public static final transient String KEY_TYPE = "type";
    /**
     * These are compared with report.getType() in the handler; only TYPE_GROUP switches to the
     * group save path.
     */
    public static final int TYPE_DEVICE = 0;
    public static final int TYPE_GROUP = 1;

    private DeviceSetting mDelaySetting;
    private DeviceSetting mEnableSetting;

    private int mType;
    private int mPendingValue;

    /**
     * Created eagerly as the single instance, so every caller shares its pending settings.
     */
    private static LevelDelayModel INSTANCE = new LevelDelayModel();

    public static LevelDelayModel getInstance() {
        return INSTANCE;
    }

    private LevelDelayModel() {
    }

    /**
     * Same as requestLevelDelayWithType with modelType 0.
     */
    public void requestLevelDelay(String uid, String familyId, String deviceId, int delayTime, boolean enable, String paramId) {
        requestLevelDelayWithType(uid, familyId, deviceId, delayTime, enable, paramId, 0);
    }

    public void requestLevelDelayWithType(String uid, String familyId, String deviceId, int delayTime, boolean enable, String paramId, int modelType) {
        // 设置成功后才保存到本地
        mDelaySetting = new DeviceSetting();
        // The caller's paramId names the delay parameter, while the enable flag always uses
        // level_delay_enable. Values are stored as strings: delayTime 30 becomes "30" and enable
        // true becomes "true".
        mDelaySetting.setDeviceId(deviceId);
        mDelaySetting.setParamId(paramId);
        mDelaySetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        mDelaySetting.setParamValue(String.valueOf(delayTime));

        mEnableSetting = new DeviceSetting();
        mEnableSetting.setDeviceId(deviceId);
        mEnableSetting.setParamId("level_delay_enable");
        mEnableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        mEnableSetting.setParamValue(String.valueOf(enable));

        // Nothing is saved here; the prepared settings are written only when a matching reply
        // arrives with result 0.
        Command conmmand = ServerRequestBuilder.requestDeviceDelayEnable(mContext, familyId, uid, deviceId, delayTime, enable, paramId, modelType);
        doRequestAsync(mContext, this, conmmand);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // The failure event carries the uid and result under command 118 and reaches the same
        // handler.
        LevelDelayTimeEvent report = new LevelDelayTimeEvent(118, serial, uid, result);
        EventBus.getDefault().post(report);
    }

    public final void onEventMainThread(LevelDelayTimeEvent report) {
        long reSerial = report.getSerial();
        boolean needProcess = needProcess(reSerial);
        if (!needProcess || (report.getCmd() != 118)) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);
        boolean updateData = isUpdateData(reSerial, report.getResult());
        if (updateData) {
            return;
        }
        stopRequest(reSerial);
        if (report.getResult() == 0) {
            // Group replies update the group record from fields in the report, not from the
            // pending settings.
            if (report.getType() == LevelDelayModel.TYPE_GROUP) {
                String deviceId = report.getDeviceId();
                String paramId = report.getParamId();
                int delayTime = report.getDelayTime();
                int value = report.getValue();
                DeviceGroup group = DeviceGroupDao.getInstance().getGroupById(deviceId);
                if (group != null) {
                    // paramId picks the group field: brightness_delay_time and close_delay_time
                    // take delayTime, and power_status takes value. Any other id leaves the group
                    // unchanged before it is saved.
                    if (StringUtil2.isEqual(paramId, "brightness_delay_time")) {
                        group.setSlowBrightness(delayTime);
                    } else if (StringUtil2.isEqual(paramId, "close_delay_time")) {
                        group.setSlowOut(delayTime);
                    } else if (StringUtil2.isEqual(paramId, "power_status")) {
                        group.setPowerStatus(value);
                    }
                }
                DeviceGroupDao.getInstance().saveGroup(group);
            } else {
                // Device replies save both settings prepared by the latest request, so delay and
                // enable are stored together.
                DeviceSettingDao.getInstance().save(mDelaySetting);
                DeviceSettingDao.getInstance().save(mEnableSetting);
            }
        }
        onResultHandled(report.getUid(), report.getResult(), mType);

        if (eventDataListener != null) {
            eventDataListener.onResultReturn(report);
        }
    }

    public void onResultHandled(String uid, int result, int type) {

    }

    /**
     * Sent as a group-type update of power_status; on success the handler sets the group's power
     * status from the report's value.
     */
    public void requestPowerStatus(String uid, String familyId, String deviceId, String paramId) {
        Command requestPowerStatus = ServerRequestBuilder.requestDeviceParamUpdate(mContext,
                familyId, uid, deviceId, "power_status",
                LevelDelayModel.TYPE_GROUP, paramId);
        doRequestAsync(mContext, this, requestPowerStatus);
    }

    /**
     * Like requestLevelDelay, but it fixes the delay parameter id to level_delay_time and builds
     * the command with requestDelayedSwitch.
     */
    public void requestLevelDelayTime(String uid, String familyId, String deviceId, int delayTime, boolean enable) {
        // 设置成功后才保存到本地
        mDelaySetting = new DeviceSetting();
        mDelaySetting.setDeviceId(deviceId);
        mDelaySetting.setParamId("level_delay_time");
        mDelaySetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        mDelaySetting.setParamValue(String.valueOf(delayTime));

        mEnableSetting = new DeviceSetting();
        mEnableSetting.setDeviceId(deviceId);
        mEnableSetting.setParamId("level_delay_enable");
        mEnableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        mEnableSetting.setParamValue(String.valueOf(enable));

        Command conmmand = ServerRequestBuilder.requestDelayedSwitch(mContext, familyId, uid, deviceId, delayTime, enable, null);
        doRequestAsync(mContext, this, conmmand);
    }
}
