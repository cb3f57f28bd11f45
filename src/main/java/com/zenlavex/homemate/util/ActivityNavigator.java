/*
 * Starts screens from a source Activity and routes scanned Matter codes. Most helpers tag the
 * Intent with a "toMainSource" extra holding the source's class name. handleMatterPayload reads an
 * "MT:" code twice: the onboarding payload parser supplies the commissioning data, and
 * HmBase38Decode produces the JSON that holds the mac and pid. A pid whose DeviceDesc type matches
 * goes straight to MatterConnectingActivity, any other non-empty pid goes to
 * DeviceScannedResultActivity, and everything else ends in a failure toast. The other helpers
 * differ in their extras, in whether they finish the source or request a result, and in whether
 * they first rebuild the stack under MainActivity.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base38decode.HmBase38Decode;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.device.manage.add.DeviceScannedResultActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.matter.MatterConnectingActivity;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.matter.setuppayloadscanner.CHIPDeviceInfo;
import com.rich.gson.Gson;

import matter.onboardingpayload.InvalidManualPairingCodeFormatException;
import matter.onboardingpayload.OnboardingPayload;
import matter.onboardingpayload.OnboardingPayloadException;
import matter.onboardingpayload.OnboardingPayloadParser;
import matter.onboardingpayload.UnrecognizedQrCodeException;

import org.json.JSONException;
import org.json.JSONObject;


public class ActivityNavigator {

    /**
     * Returns false only for an empty code or one without the "MT:" prefix, so the caller can try
     * other handlers. Every "MT:" code returns true, even a failed one, because by then a screen
     * was started or the toast was shown and the activity finished.
     */
    public static boolean handleMatterPayload(Activity activity, String qrCode) {
        if (TextUtils.isEmpty(qrCode)) {
            return false;
        }
        if (qrCode.startsWith("MT:")) {
            String decodeBytes = new HmBase38Decode().base38Decode(qrCode);
            MyLogger.commLog().i("扫描到了MT二维码：" + decodeBytes);
            String mac = "";
            String pid = "";
            OnboardingPayload parsedPayload = null;
            try {
                parsedPayload = new OnboardingPayloadParser().parseQrCode(qrCode);
            } catch (UnrecognizedQrCodeException e) {
                // A code the QR parser rejects as unrecognized is retried as a manual pairing
                // code. Any other payload error skips the retry and leaves parsedPayload null.
                try {
                    parsedPayload = new OnboardingPayloadParser().parseManualPairingCode(qrCode);
                } catch (InvalidManualPairingCodeFormatException e2) {
                    MyLogger.ylog().e("handleDecode: Unrecognized Manual Pairing Code", e2);
                } catch (OnboardingPayloadException e2) {
                    MyLogger.ylog().e("handleDecode: Unrecognized Manual Pairing Code", e2);
                }
            } catch (OnboardingPayloadException e) {
                MyLogger.ylog().e("handleDecode: Unrecognized QR Code", e);
            }
            if (parsedPayload != null) {
                JSONObject jsonObject = null;
                try {
                    // The mac and pid come only from the base38-decoded JSON, never from the
                    // parsed payload. optString yields an empty string for a missing key.
                    jsonObject = new JSONObject(decodeBytes);
                    mac = jsonObject.optString("mac");
                    pid = jsonObject.optString("pid");
                    DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByModel(pid);
                    if (deviceDesc != null) {
                        String type = deviceDesc.getType();
                        if (!TextUtils.isEmpty(type)){
                            // This is a substring check against the literal, so a type of "mixpad"
                            // and a type of "mixpadD" both match.
                            if ("mixpad/mixpadD".contains(type)) {
                                // 如果type存在，并且属于mixpad类型，则直接跳入配网流程
                                parsedPayload.addSerialNumber(mac);
                                parsedPayload.setHasShortDiscriminator(false);
                                CHIPDeviceInfo chipDeviceInfo = CHIPDeviceInfo.Companion.fromSetupPayload(parsedPayload);
                                MyLogger.ylog().i("handleDecode: " + (chipDeviceInfo != null ? new Gson().toJson(chipDeviceInfo) : "null"));
                                if (chipDeviceInfo != null) {
                                    Intent commissionConnectIntent = new Intent(activity, MatterConnectingActivity.class);
                                    commissionConnectIntent.putExtra("KEY_CHIP_DEVICE_INFO", chipDeviceInfo);
                                    // Both back flags carry the same value, which is true only
                                    // when the scan started from NewDeviceAddActivity.
                                    commissionConnectIntent.putExtra("KEY_BACK_TO_NEW_MATTER_DEVICE_ERROR", activity instanceof NewDeviceAddActivity);
                                    commissionConnectIntent.putExtra("KEY_BACK_TO_NEW_ADD_ACTIVITY", activity instanceof NewDeviceAddActivity);
                                    commissionConnectIntent.putExtra("KEY_BACK_D_ONE_PID", pid);
                                    activity.startActivity(commissionConnectIntent);
                                    activity.finish();
                                    return true;
                                }
                            }
                        }
                    }
                    // Also reached when the type matched but no CHIPDeviceInfo could be built, so
                    // that pid falls back to the generic result screen.
                    if (!TextUtils.isEmpty(pid)) {
                        Intent deviceAddIntent = new Intent(activity, DeviceScannedResultActivity.class);
                        deviceAddIntent.putExtra("model", pid);
                        deviceAddIntent.putExtra("mac", mac);
                        deviceAddIntent.putExtra("isSpecial", true);
                        // Unlike the Matter path, this path does not finish the scanning activity,
                        // so it stays on the back stack.
                        activity.startActivity(deviceAddIntent);
                        return true;
                    }
                } catch (JSONException e) {
                    MyLogger.ylog().e("handleDecode: decoded text is not JSON", e);
                }
            }
            // Reached when neither parse succeeds, the decoded text is not JSON or the pid is empty.
            ToastUtil.showToast(R.string.qr_scanning_failed_tip);
            activity.finish();
            return true;
        }
        return false;
    }


    /**
     * Any exception from building or starting the Intent is printed and swallowed, so the caller
     * cannot tell whether the screen opened.
     */
    public static void startActivityWithSource(Activity sourceActivity, Class<?> destinationClass) {
        try {
            Intent intent = new Intent(sourceActivity, destinationClass);
            intent.putExtra("toMainSource", sourceActivity.getClass().getName());
            sourceActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutates and launches the caller's own Intent: its component is overwritten with
     * destinationClass, and any existing "toMainSource" extra is replaced.
     */
    public static void startActivityWithIntent(Activity sourceActivity, Class<?> destinationClass, Intent extraIntent) {
        // 调整 Intent 的目标类
        extraIntent.setClass(sourceActivity, destinationClass);
        // 直接传入来源信息
        extraIntent.putExtra("toMainSource", sourceActivity.getClass().getName());
        // 启动 Activity
        sourceActivity.startActivity(extraIntent);
    }

    public static void startDeviceActivity(Activity sourceActivity, Class<?> destinationClass, Device device) {
        Intent intent = new Intent(sourceActivity, destinationClass);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", sourceActivity.getClass().getName());
        sourceActivity.startActivity(intent);
    }

    public static void startActivityAndFinish(Activity sourceActivity, Class<?> destinationClass) {
        Intent intent = new Intent(sourceActivity, destinationClass);
        intent.putExtra("toMainSource", sourceActivity.getClass().getName());
        sourceActivity.startActivity(intent);
        sourceActivity.finish();
    }

    /**
     * Unlike most helpers here, this one adds no "toMainSource" extra. The source is finished
     * right after the launch.
     */
    public static void startIntentAndFinish(Activity sourceActivity, Class<?> destinationClass, Intent extraIntent) {
        extraIntent.setClass(sourceActivity, destinationClass);
        sourceActivity.startActivity(extraIntent);
        sourceActivity.finish();
    }

    /**
     * The source extra is added only when the Intent is non-null. The caller must already have set
     * the Intent's target.
     */
    public static void startActivityForResultWithSource(Activity sourceActivity, Intent extraIntent, int requestCode) {
        if (extraIntent != null) {
            extraIntent.putExtra("toMainSource", sourceActivity.getClass().getName());
        }
        sourceActivity.startActivityForResult(extraIntent, requestCode);
    }

    public static void startDeviceActivityForResult(Activity sourceActivity, Class<?> destinationClass, Device device, int requestCode) {
        Intent intent = new Intent(sourceActivity, destinationClass);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", sourceActivity.getClass().getName());
        sourceActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * overridePendingTransition is called right after startActivity so the given animations
     * replace the default ones for this switch. offsetY travels to the destination as an extra.
     */
    public static void startActivityWithTransition(Activity sourceActivity, Class<?> destinationClass, int enterAnim, int exitAnim,int offsetY) {
        Intent intent = new Intent(sourceActivity, destinationClass);
        intent.putExtra("toMainSource", sourceActivity.getClass().getName());
        intent.putExtra("offsetY", offsetY);
        sourceActivity.startActivity(intent);
        sourceActivity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Passes the Intent through untouched and adds no source extra.
     */
    public static void startIntentForResult(Activity sourceActivity, Intent extraIntent, int requestCode) {
        sourceActivity.startActivityForResult(extraIntent, requestCode);
    }

    /**
     * When destinationClass is not on the ActivityStackManager stack, the stack is rebuilt first:
     * MainActivity is opened on tab 3 and every other tracked activity is finished, so the
     * destination lands on top of MainActivity. If the destination is already tracked, it is
     * simply started again.
     */
    public static void startDeviceActivityWithMain(Activity sourceActivity, Class<?> destinationClass, Device device) {
        if (!ActivityStackManager.getInstance().containsActivity(destinationClass.getName())) {
            Intent intent = new Intent(sourceActivity, MainActivity.class);
            intent.putExtra("tab", 3);
            sourceActivity.startActivity(intent);
            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
        }
        Intent intent = new Intent(sourceActivity, destinationClass);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", sourceActivity.getClass().getName());
        sourceActivity.startActivity(intent);
    }

    /**
     * 启动 BaseTimingCreateActivity
     *
     * @param activity 来源 Activity
     */
    public static void startTimingCreateForResult(Activity activity, LinkageCondition linkageCondition, int requestCode) {
        // timing_type is always 5 here. The timing and linkage_condition extras are sent only when
        // a condition is given; a null condition opens the screen without them.
        Intent intent = new Intent(activity, BaseTimingCreateActivity.class);
        intent.putExtra("timing_type", 5);
        if (linkageCondition != null) {
            // The condition value packs the weekday and the time of day. The helper splits them,
            // and the seconds become hours and minutes. For example, 30600 seconds gives 8 h and
            // (30600 % 3600) / 60 = 30 min; leftover seconds are dropped.
            int targetSecond = linkageCondition.getValue();
            int targetDay = LinkageConditionHelper.getWeekFromPacked(targetSecond);
            int secondTime = LinkageConditionHelper.getTimeOfDay(targetSecond);
            int hourTime = secondTime / 3600;
            int minuteTime = (secondTime % 3600) / 60;

            Timing timing = new Timing();
            timing.setHour(hourTime);
            timing.setMinute(minuteTime);
            timing.setWeek(targetDay);
            intent.putExtra("timing", timing);
            intent.putExtra("linkage_condition", linkageCondition);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
