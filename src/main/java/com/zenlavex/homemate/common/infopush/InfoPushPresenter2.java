/*
 * Turns family-related push messages into dialogs and follow-up actions on an info-push screen.
 * showInfoPush picks a dialog for each info type and clears the matching system notification.
 * handleInfoPush decides what confirming the message does. For types 36 and 136 it can log in
 * again under another family through switchFamily, which registers this presenter as a
 * LoginStateListener. onStateChanged then receives the login result, unregisters itself, and
 * either reports failure or stores the new family and asks the view to open the main screen. The
 * familyId and loginManager fields carry the pending switch from switchFamily to onStateChanged,
 * so the two calls must happen in that order.
 */
package com.zenlavex.homemate.common.infopush;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyNavigation;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.dialog.ListViewKnowDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoPushPresenter2 implements InfoPushContract.InfoPushActionListener, LoginStateListener {
    private InfoPushContract.InfoPushView view;
    private BaseActivity activity;
    private Context context;

    /**
     * Target family of the pending switch; set by switchFamily and read back in onStateChanged
     * when the login succeeds.
     */
    private String familyId;
    private LoginParam loginParam;
    /**
     * Kept so onStateChanged removes this listener from the same manager it was added to; it stays
     * null until switchFamily has run.
     */
    private LoginManager loginManager;
    ListViewKnowDialog approveDialog;
    ListViewKnowDialog refuseDialog;

    public InfoPushPresenter2(BaseActivity activity,
                              InfoPushContract.InfoPushView view) {
        this.activity = activity;
        // The application context, not the activity, is used for the login, preference and
        // notification calls.
        context = activity.getApplicationContext();
        this.view = view;
    }

    @Override
    public void onStateChanged(int state) {
        // Removes the listener before acting on the result, so one login result is handled once;
        // the null check covers a call that arrives before switchFamily ever set loginManager.
        if (loginManager != null) {
            loginManager.removeLoginFinishListener(this);
        }
        view.toggleDialog(false);
        // A state of 0 counts as success; any other value hides the progress dialog, shows a
        // failure toast and lets the view treat the dialog as cancelled.
        if (state != 0) {
            ToastUtil.showToast(R.string.family_switch_failure);
            view.onDialogCancelled();
        } else {
            // An empty familyId leaves the current family unchanged, but the home refresh event
            // and the main-screen switch still happen.
            if (!StringUtil2.isEmpty(familyId)) {
                FamilyHelper.setCurrentFamilyId(familyId);
            }
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
            view.openMainAndSwitchFamily();
        }
    }

    @Override
    public void handleInfoPush(InfoPushMsg infoPushMsg) {
        // Type 38 opens the main screen on its home tab only when the message concerns the same
        // family; either way the screen is closed at the end.
        if (infoPushMsg.getInfoType() == 38) {
            if (infoPushMsg.isSameFamily()) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
                activity.startActivity(intent);
            }
        } else if (infoPushMsg.getInfoType() == 36) {
            // Type 36 with no main activity on the stack reads result from the JSON payload.
            // Result 1 with a family id starts a switch and returns, so the screen stays open
            // until onStateChanged. When the main activity already exists, family info is only
            // requested again.
            if (!ActivityStackManager.getInstance().containsActivity(MainActivity.class.getName())) {
                int result = 0;
                try {
                    JSONObject object = new JSONObject(infoPushMsg.getJsonData());
                    // A missing or null result keeps the default 0 and a parse error is only
                    // logged, so both fall through to closing the screen.
                    if (!object.isNull("result"))
                        result = object.optInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
                if (!StringUtil2.isEmpty(infoPushMsg.getFamilyId()) && result == 1) {
                    switchFamily(infoPushMsg.getFamilyId());
                    return;
                }
            } else {
                AppUtils.requestFamilyInfo(context);
            }
        }  else if (infoPushMsg.getInfoType() == 136) {
            // Type 136 switches to the message's family whenever an id is present; with no id the
            // screen just closes.
            if (!StringUtil2.isEmpty(infoPushMsg.getFamilyId())) {
                switchFamily(infoPushMsg.getFamilyId());
                return;
            }
        }
        // Reached by every path that did not start a family switch, including unknown types.
        view.dismissAndFinish();
    }

    @Override
    public void onInfoPushIgnored(InfoPushMsg infoPushMsg) {

    }

    @Override
    public void onInfoPushHandled(InfoPushMsg infoPushMsg) {
        view.dismissAndFinish();
    }

    @Override
    public void showInfoPush(InfoPushMsg infoPushMsg) {
        if (infoPushMsg == null) {
            MyLogger.kLog().e("InfoPushMsg is null.");
            return;
        }
        MyLogger.kLog().d("InfoPushMsg:" + infoPushMsg);
        int infoType = infoPushMsg.getInfoType();
        // Types 74, 78 and 79 build their dialogs here and finish the activity from their own
        // buttons; the other listed types hand a single-button dialog to the view with a
        // type-specific button style and title.
        switch (infoType) {
            case 32:
                FlutterDeviceUtil.getInstance().reportPrivacyDeviceUpdateAll(infoPushMsg.getFamilyId());
                view.showSingleBtnDialog(infoPushMsg, ButtonTextStyle.CONFIRM_BTN, activity.getString(R.string.tips));
                break;
            case 74:
                FlutterDeviceUtil.getInstance().onPrivacyDeviceApplyResponse(infoPushMsg);
                approveDialog = new ListViewKnowDialog(activity, activity.getString(R.string.Approve_authorization), infoPushMsg.getText() + ":", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        approveDialog.dismiss();
                        activity.finish();
                    }
                });
                try {
                    // Stores the payload's deviceInfos string in the field; a payload without that
                    // key, or a failure inside buildDeviceNames, surfaces as a RuntimeException.
                    deviceInfos = infoPushMsg.getJsonObjectData().getString("deviceInfos");

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                approveDialog.setListViewData(buildDeviceNames(deviceInfos, infoPushMsg));
                approveDialog.show();
                break;
            case 77:
                view.showSingleBtnDialog(infoPushMsg, ButtonTextStyle.KNOW_BTN, activity.getString(R.string.refuse_invitation));
                break;
            case 78:
                final CustomizeDialog dialog = new CustomizeDialog( activity);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.setDialogTitleText(activity.getString(R.string.household_delivery_failed));
                final  String serviceText =FamilyNavigation.getServiceButtonText(activity);
                dialog.setMultipleBtnText(activity.getString(R.string.got_it),serviceText  );
                dialog.setMultipleBtnTextColor(
                        AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                        AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT)
                );
                // The first button only closes and finishes; the second opens the feedback page
                // before finishing.
                dialog.showMultipleBtnCustomDialog(infoPushMsg.getText()  ,true, false, 2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        activity.finish();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        FamilyNavigation.openFeedbackPage(activity,false);
                        activity.finish();
                    }
                });

                //前往反馈页面
                break;
            case 79:

                String deviceInfos;
                refuseDialog = new ListViewKnowDialog(activity, activity.getString(R.string.Refuse_authorization), infoPushMsg.getText() + ":", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refuseDialog.dismiss();
                        activity.finish();
                    }
                });

                try {
                    // Both the local variable and the field receive the same payload value.
                    deviceInfos = this.deviceInfos = infoPushMsg.getJsonObjectData().getString("deviceInfos");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                refuseDialog.setListViewData(buildDeviceNames(deviceInfos, infoPushMsg));
                refuseDialog.show();
                break;
            case 36:
                view.showSingleBtnDialog(infoPushMsg, ButtonTextStyle.CONFIRM_BTN, activity.getString(R.string.tips));
                break;
            case 38:
                view.showSingleBtnDialog(infoPushMsg, ButtonTextStyle.CONFIRM_BTN, activity.getString(R.string.tips));
                FlutterFamilyReporter.reportCurrentUserInfo();
                break;
            case 76:
                FlutterDeviceUtil.getInstance().reportPrivacyDeviceUpdateAll(infoPushMsg.getFamilyId());
                view.showSingleBtnDialog(infoPushMsg, ButtonTextStyle.KNOW_BTN, activity.getString(R.string.accept_invitation));
                break;
            case 136:
                view.showSingleBtnDialog(infoPushMsg, ButtonTextStyle.KNOW_BTN, activity.getString(R.string.family_verification_pass_title));
                break;
            default:
                break;
        }
        // A notify id of -1 is skipped; any other id is cancelled in the notification tray once
        // the message has been shown.
        if (infoPushMsg.getNotifyId() != -1)
            PushNotificationManager.getInstance(context).cancelNotification(infoPushMsg.getNotifyId());
    }

    @Override
    public void onInfoPushRead(InfoPushMsg infoPushMsg) {

    }

    @Override
    public void onInfoPushDismissed(InfoPushMsg infoPushMsg) {

    }

    /**
     * Holds the last deviceInfos string read from a type 74 or 79 payload.
     */
    String deviceInfos;

    /**
     * Reads the deviceInfos JSON array from the message payload and makes one "floor room device"
     * line per entry; for example floorName "1F", roomName "Kitchen" and deviceName "Lamp" give
     * "1F Kitchen Lamp". An empty array gives an empty list, while any missing key or malformed
     * entry throws instead of returning a partial list.
     */
    private List<String> buildDeviceNames(String deviceInfos, InfoPushMsg infoPushMsg) {
        JSONArray jsonArray;
        List<String> deviceNames = new ArrayList<>();
        try {
            String deviceInfosJson = infoPushMsg.getJsonObjectData().getString("deviceInfos");
            jsonArray = new JSONArray(deviceInfosJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String deviceName = jsonObject.getString("deviceName");
                String roomName = jsonObject.getString("roomName");
                String floorName = jsonObject.getString("floorName");
                deviceNames.add(floorName + " " + roomName + " " + deviceName);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return deviceNames;
    }


    protected void unregisterLoginListener() {
        // Uses LoginManager.getInstance, as switchFamily does, to drop this presenter from login
        // callbacks.
        LoginManager.getInstance(context).removeLoginFinishListener(this);
    }

    /**
     * Logs in again with the last user name, its stored MD5 password and the target familyId; the
     * progress dialog shown here is hidden again in onStateChanged when the result arrives.
     */
    public void switchFamily(String familyId) {
        view.toggleDialog(true);
        this.familyId = familyId;
        loginManager = LoginManager.getInstance(context);
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        String password = UserAccountPreferences.getMd5Password(context, userName);
        loginParam = LoginParam.getLoginServerParam(userName, password, "");
        loginParam.familyId = familyId;
        // The listener is added before login starts, so a result reported straight away still
        // reaches onStateChanged.
        loginManager.addLoginFinishListener(this);
        loginManager.login(loginParam);
    }
}
