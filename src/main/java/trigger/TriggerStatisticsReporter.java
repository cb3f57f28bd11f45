/*
 * Scores device usage: each reported trigger adds a page-specific weight to the stored record for
 * the current user, uid and deviceId, and creates that record on first use. reportTrigger acts
 * only on the three weighted tags and only on devices whose type is in the supported list, then
 * saves through DeviceUseStatisticsDao.
 */
package trigger;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceUseStatistics;
import com.zenlavex.homemate.dao.DeviceUseStatisticsDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;

public class TriggerStatisticsReporter {

    /**
     * Weights added per trigger; for example, two home-page triggers and one fast-page trigger
     * give 5 + 5 + 10 = 20.
     */
    private final static int HOME_PAGE_WEIGHT = 5;
    private final static int FAST_PAGE_WEIGHT = 10;
    private final static int NEW_ADD_DEVICE_WEIGHT = 1;

    /**
     * An empty or unlisted tag yields 0, so it adds nothing to a score.
     */
    private static int getTriggerWeight(String triggerPage) {
        if (!StringUtil2.isEmpty(triggerPage)) {
            switch (triggerPage) {
                case DeviceTriggerHandler.HOME_PAGE_TRIGGER:
                    return HOME_PAGE_WEIGHT;
                case DeviceTriggerHandler.FAST_PAGE_TRIGGER:
                    return FAST_PAGE_WEIGHT;
                case DeviceTriggerHandler.NEW_ADD_DEVICE_TRIGGER:
                    return NEW_ADD_DEVICE_WEIGHT;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * True only for a non-null device whose type is listed in DeviceTypeUtil.getTypeArray(0).
     */
    public static boolean isSupportedDeviceType(Device device) {
        int[] allSupportDeviceTypes = DeviceTypeUtil.getTypeArray(0);
        if (device != null) {
            int deviceType = device.getDeviceType();
            // Linear scan that returns at the first matching type.
            for (int supportDeviceType : allSupportDeviceTypes) {
                if (supportDeviceType == deviceType) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void reportTrigger(String triggerPage, Device device) {
        switch (triggerPage) {
            case DeviceTriggerHandler.FAST_PAGE_TRIGGER:
            case DeviceTriggerHandler.HOME_PAGE_TRIGGER:
            case DeviceTriggerHandler.NEW_ADD_DEVICE_TRIGGER:
                if (isSupportedDeviceType(device)) {
                    // Nothing is saved without a current user id; familyId is used only when a new
                    // record is created, so an existing record keeps its family.
                    String userId = VelravikSharedPrefs.getCurrentUserId(ViHomeApplication.getContext());
                    String familyId = FamilyHelper.getCurrentFamilyId();
                    if (userId != null) {
                        DeviceUseStatistics deviceUseStatistics = DeviceUseStatisticsDao.getInstance().findRecord(userId, device.getUid(), device.getDeviceId());
                        if (deviceUseStatistics == null) {
                            // A new record starts at the trigger's weight, for example 10 for a
                            // first fast-page trigger.
                            deviceUseStatistics = new DeviceUseStatistics(familyId, userId, device.getUid(), device.getDeviceId(), getTriggerWeight(triggerPage), device.getDeviceType(), device.getDeviceName());
                        } else {
                            // An existing record accumulates: an integral of 6 becomes 11 after a
                            // home-page trigger.
                            deviceUseStatistics.setIntegral(deviceUseStatistics.getIntegral() + getTriggerWeight(triggerPage));
                        }
                        // Saved in both cases; the DAO decides whether that is an insert or an
                        // update.
                        DeviceUseStatisticsDao.getInstance().saveData(deviceUseStatistics);
                    }
                }
                break;
            // These tags are accepted but store nothing.
            case DeviceTriggerHandler.DEVICE_MANAGER_TRIGGER:
            case DeviceTriggerHandler.ADD_SUCCESS_CLICK_TRIGGER:
            case DeviceTriggerHandler.SECURITY_PAGE_TRIGGER:
            case DeviceTriggerHandler.VOICE_PAGE_TRIGGER:
            case DeviceTriggerHandler.WIDGET_PAGE_TRIGGER:
            default:
                break;
        }
    }
}
