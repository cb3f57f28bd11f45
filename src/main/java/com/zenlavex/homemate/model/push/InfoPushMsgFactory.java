/*
 * Turns a generic info push into a typed message object chosen by its info type, then attaches the
 * original push to that object and has it process itself. create is the only entry point. It
 * switches on getInfoType, and several type numbers can share one class; a type not listed returns
 * the incoming object itself. After the switch, every result gets setPushMsg with the original
 * push and then processData, in that order. The guest-visit type may also start a BLE lock status
 * check, and family deletion or invite-response messages clear the common score of the family they
 * name.
 */
package com.zenlavex.homemate.model.push;

import android.text.TextUtils;

import com.zenlavex.homemate.ble.record.BleLockStatusChecker;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;
import com.zenlavex.homemate.bo.infopush.GatewayReplaceMsg;
import com.zenlavex.homemate.bo.infopush.InfoPushHubUpdateMsg;
import com.zenlavex.homemate.bo.infopush.SetLocationAutomationMsg;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.family.FamilyAuthorityChangedPushMsg;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyInvitePushMsg;
import com.zenlavex.homemate.model.family.FamilyInviteResponsePushMsg;
import com.zenlavex.homemate.model.family.FamilyUsageLimitRemovedPushMsg;
import com.zenlavex.homemate.model.family.FamilyHelper;

public class InfoPushMsgFactory {
    /**
     * The result is either a new object or the input, so it is never null for a non-null input; a
     * null pushMsg fails at getInfoType. Example: type 999 hits the default, so the same object
     * gets setPushMsg on itself and processData, and is returned.
     */
    public static InfoPushMsg create(InfoPushMsg pushMsg) {
        int infoType = pushMsg.getInfoType();
        InfoPushMsg infoPushMsg;
        switch (infoType) {
            case InfoPushTypes.GAS_ALARM://alarm
                infoPushMsg = new InfoPushGasAlarm();
                break;
            case InfoPushTypes.INFO_TYPE_14:
            case InfoPushTypes.INFO_TYPE_15:
            case InfoPushTypes.INFO_TYPE_25:
            case InfoPushTypes.INFO_TYPE_45:
            case InfoPushTypes.INFO_TYPE_51:
            case InfoPushTypes.INFO_TYPE_65:
            case InfoPushTypes.COMMON_INFO:
            case InfoPushTypes.INFO_TYPE_30:
                infoPushMsg = new CommonInfoPushMsg();
                break;
            case InfoPushTypes.ALARM_CONFIRM:
                infoPushMsg = new AlarmConfirmInfoPushMsg();
                break;
            case InfoPushTypes.SECURITY_TIMING:
                infoPushMsg = new InfoPushSecurityTiming();
                break;
            case InfoPushTypes.ENERGY_SAVING_REMIND:
                infoPushMsg = new InfoPushEnergySavingRemind();
                break;
            case InfoPushTypes.CAMERA_ALARM:
                //Webcam alarm information
                infoPushMsg = new InfoPushCameraAlarm();
                break;
            case InfoPushTypes.HUB_UPDATE:
                infoPushMsg = new InfoPushHubUpdateMsg();
                break;
            case InfoPushTypes.FAMILY_DELETED:
            case InfoPushTypes.INFO_TYPE_34:
                infoPushMsg = new FamilyDeletedPushMsg();
                break;
            case InfoPushTypes.FAMILY_AUTHORITY_CHANGED://Admin permission change notification
                infoPushMsg = new FamilyAuthorityChangedPushMsg();
                break;
            // These literals equal InfoPushTypes.INFO_TYPE_31, 73, 75, 35 and 84; keep them in
            // step with PushTypeChecks.isFamilyUpdateType, which lists the same family types.
            case 31:
            case 73:
            case 75:
            case 35:
            case 84:
                infoPushMsg = new FamilyInvitePushMsg();
                break;
            case InfoPushTypes.SYSTEM_NOTIFICATION:
                infoPushMsg = new SystemNotificationMessage();
                break;
            case InfoPushTypes.STORE_PHONE_CHANGED://contact changes
                infoPushMsg = new ChangeStorePhonePush();
                break;
            case InfoPushTypes.INFO_TYPE_53:
                //Transfer to automatic by position push
                infoPushMsg = new SetLocationAutomationMsg();
                break;
            case InfoPushTypes.GATEWAY_REPLACE:
                //Gateway replacement push
                infoPushMsg = new GatewayReplaceMsg();
                break;
            case InfoPushTypes.FAMILY_USAGE_LIMIT_REMOVED:
                infoPushMsg = new FamilyUsageLimitRemovedPushMsg();
                break;
            case InfoPushTypes.LOCK_P20_PRO_GUEST_VISIT://Lock P20Pro guest visit
                infoPushMsg = new LockP20ProGustVisitMessage();
                // The lock check uses the device and family ids of the raw incoming push, before
                // the new message has been filled. An empty deviceId skips the database lookup,
                // but the guest-visit message is still returned.
                String deviceId = pushMsg.getDeviceId();
                String familyId = pushMsg.getFamilyId();
                if (!TextUtils.isEmpty(deviceId)) {
                    Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                    // Only a stored device that passes isType107OrSub or isType130 triggers
                    // checkLockStatus; a deviceId with no stored Device is ignored.
                    if (device != null && (ProductManager.isType107OrSub(device) ||
                            ProductManager.isType130(device))) {
                        BleLockStatusChecker.getInstance().checkLockStatus(familyId, device);
                    }
                }
                break;

            case InfoPushTypes.INFO_TYPE_32:
            case InfoPushTypes.INFO_TYPE_36:
            case InfoPushTypes.INFO_TYPE_74:
            case InfoPushTypes.INFO_TYPE_76:
            case InfoPushTypes.INFO_TYPE_77:
            case InfoPushTypes.INFO_TYPE_78:
            case InfoPushTypes.INFO_TYPE_79:
                infoPushMsg = new FamilyInviteResponsePushMsg();
                break;
            case InfoPushTypes.INFO_TYPE_111:
            case InfoPushTypes.INFO_TYPE_112:
            case InfoPushTypes.INFO_TYPE_113:
                infoPushMsg = new InfoPushCameraCloudServerRemind();
                break;

            // Unknown types are not rejected: the incoming message is reused as the result, so the
            // calls below run on it.
            default:
                infoPushMsg = pushMsg;
                break;
        }

        // The original push is attached before processData runs, and both calls run for every
        // branch, including the default.
        infoPushMsg.setPushMsg(pushMsg);
        infoPushMsg.processData();
        // The family ids are read only after processData has run, so the score clearing sees the
        // processed message. FAMILY_DELETED and INFO_TYPE_34 reach the first branch, and the seven
        // invite-response types reach the second.
        if (infoPushMsg instanceof FamilyDeletedPushMsg) {
            FamilyDeletedPushMsg deletedPushMsg = (FamilyDeletedPushMsg) infoPushMsg;
            FamilyHelper.clearCommonScore(deletedPushMsg.getDelFamilyId());
        } else if (infoPushMsg instanceof FamilyInviteResponsePushMsg) {
            FamilyInviteResponsePushMsg responsePushMsg = (FamilyInviteResponsePushMsg)
                    infoPushMsg;
            FamilyHelper.clearCommonScore(responsePushMsg.getJoinFamilyId());
        }

        return infoPushMsg;
    }
}
