/*
 * Routes a door lock alarm push. It sets the default security message routing and resolves the
 * device id, falling back to the payload. It then looks up the stored device and picks the message
 * and scheme targets by product. The scheme opens the lock record screen unless the device passes
 * one of the two product checks.
 */
package com.zenlavex.homemate.model.push;

import android.text.TextUtils;

import com.zenlavex.homemate.ble.record.BleLockStatusChecker;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.family.FamilyHelper;

public class InfoPushDoorLockAlarm extends InfoPushPropertyReportInfo {

    @Override
    public void processData() {
        super.processData();
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        String strMsgActivityUrl = "com.zenlavex.homemate.security.SecurityMessageActivity";
        setMsgActivityUrl(strMsgActivityUrl);
        setShowDialogAfterEnterApp(false);
        setShowDialogOnApp(true);
        String msgSchemeUrl = "com.zenlavex.homemate.device.smartlock.LockRecordActivity";
        PayloadData payloadData = getPayloadData();
        String deviceId = getDeviceId();
        // When the base fields carry no device id, the payload's id is used and written back, so
        // later calls to getDeviceId return it.
        if (TextUtils.isEmpty(deviceId) && payloadData != null) {
            deviceId = payloadData.getDeviceId();
            setDeviceId(deviceId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);

            // The checks run in order, so a device passing both takes only this Flutter route,
            // with page name lockPage.
            if (ProductManager.getInstance().isO8OrQ8(device)) {
                this.setPageName("lockPage");
                strMsgActivityUrl = "com.zenlavex.homemate.flutter.FlutterBaseActivity";
                setMsgActivityUrl(strMsgActivityUrl);
                msgSchemeUrl = strMsgActivityUrl;
            } else if (ProductManager.isType107OrSub(device)) {
                strMsgActivityUrl = "com.zenlavex.homemate.device.smartlock.SmartLockActivity";
                setMsgActivityUrl(strMsgActivityUrl);
                // For this product the message and the scheme both open the smart lock screen, and
                // a lock status check is started for the current family.
                msgSchemeUrl = strMsgActivityUrl;
                //更新门锁状态
                BleLockStatusChecker.getInstance().checkLockStatus(FamilyHelper.getCurrentFamilyId(), device);
            }
        }
        // Applied last, so the lock record screen set at the start is kept unless a branch
        // replaced it.
        setMsgSchemeUrl(msgSchemeUrl);
    }
}
