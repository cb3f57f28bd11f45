/*
 * Shows a dialog for one family push message and sends the user's answer back, then finishes
 * itself or switches the current family. Info types 73 and 84 get a list dialog for a
 * camera-permission request, answered through PrivacyPermissionRequest. Every other type gets a
 * two-button CustomizeDialog whose answer goes through FamilyMemberRequest (types 31 and 75) or
 * JoinFamilyRequest2 (the rest). The reply comes back to processResultCode. For an accepted invite
 * it can start a login, and onStateChanged then moves to MainActivity. Two static fields hold the
 * text of the dialog on screen, shared by all instances, so a repeat of the same request is
 * dropped.
 */
package com.zenlavex.homemate.user.family;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.MainTabHelper;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.model.device.PrivacyPermissionRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyInvitePushMsg;
import com.zenlavex.homemate.model.family.JoinFamilyRequest2;
import com.zenlavex.homemate.model.family.QueryFamilyRequest;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.model.push.CloseMsgViewEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.FamilyMemberRequest;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.dialog.ListViewCustomizeDialog;

import crypto.LocaleUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyInviteDialogActivity extends BaseActivity implements DialogInterface.OnCancelListener, LoginStateListener, PrivacyPermissionRequest.FailureCallback {
    /**
     * Two-button dialog for non-permission messages; stays null when the list branch ran, which is
     * why dismissCustomDialog and onNewIntent check it.
     */
    private CustomizeDialog dialog;
    /**
     * Kept as fields so that onDestroy can stop any request still outstanding through
     * BaseRequest2.stopRequests.
     */
    private QueryFamilyRequest queryFamilyCallback;
    private JoinFamilyRequest2 joinCallback;
    private FamilyMemberRequest inviteCallback;
    private InfoPushMsg infoPushMsg;
    /**
     * Static, so the key outlives one activity instance; each dialog's dismiss listener resets it
     * to null.
     */
    private static String lastDialogText;
    private static String lastListDialogText;

    // 1：接受，2：拒绝
    private int inviteMode = 2;
    /**
     * Language code read in onCreate; "ar" switches the transfer messages to format with
     * LocaleUtil.DEFAULT_LOCALE.
     */
    private String language;

    ListViewCustomizeDialog listDialog;

    String inviteFamilyId;
    List<String> deviceInfoList = null;


    /**
     * Any non-null message must be a FamilyInvitePushMsg, since it is cast without a check; a null
     * message just finishes the activity.
     */
    private void showInviteDialog(final InfoPushMsg infoPushMsg) {
        // Cancels every notification from PushNotificationManager, not only the one for this
        // message, before anything is shown.
        PushNotificationManager.getInstance(mAppContext).cancelAllNotifications();
        if (infoPushMsg == null) {
            finish();
            return;
        }
        this.infoPushMsg = infoPushMsg;
        final FamilyInvitePushMsg pushMsg = (FamilyInvitePushMsg) infoPushMsg;
        pushMsg.closeSameMessageView();
        MyLogger.commLog().d( "familyInvitePushMsg:" + pushMsg);
        // Types 73 and 84 carry a device-permission request in their JSON data rather than a
        // family invite.
        if (pushMsg.getInfoType() == 73 || pushMsg.getInfoType() == 84) {

            String defaultUser = "";
            inviteFamilyId= pushMsg.getInviteFamilyId();;

            int registerType = 1;

            try {
                JSONObject jsonObject = pushMsg.getJsonObjectData();
                // registerType stays 1 unless the data has it; a missing or non-numeric key makes
                // getInt throw, and that is rethrown unchecked.
                registerType = jsonObject.getInt("registerType");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            // Only registerType -4 puts the service-provider label in front of the request text;
            // otherwise the message starts with a single space.
            if(registerType==-4) {
                defaultUser = getString(R.string.family_service_provider);
            }

            String userName = pushMsg.getUserName();
            String phone = pushMsg.getPhone();
            String mail = pushMsg.getEmail();
            String familyName = "\""+pushMsg.getFamilyName()+"\"";
            //邀请结果显示userName(phone)
            String to=StringUtil2.isValid(phone)?"("+phone+") ":"("+mail+") ";
            String requestText = String.format(getString(R.string.Apply_for_camera_device_management_permission_for_household), userName, to, familyName);

            String hint = getString(R.string.Permission_hours_after_authorization);
            String title=getString(R.string.Application_for_camera_management_permission);

            String message =defaultUser+" "+requestText;

            listDialog = new ListViewCustomizeDialog(this, title, message,hint, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String authRequestId = "";
                    try {
                        JSONObject jsonObject = pushMsg.getJsonObjectData();
                        authRequestId = jsonObject.getString("authRequestId");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    PrivacyPermissionRequest request2=new PrivacyPermissionRequest(FamilyInviteDialogActivity.this);
                    // Approve sends mode 1 and reject mode 2, with the message serial turned into
                    // a string and the authRequestId read again from the push data.
                    request2.handleAuthRequest(""+infoPushMsg.getSerial(),authRequestId,1);
                    listDialog.dismiss();

                    finish();
                }
            }
            , new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String authRequestId = "";
                    try {
                        JSONObject jsonObject = pushMsg.getJsonObjectData();
                        authRequestId = jsonObject.getString("authRequestId");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    PrivacyPermissionRequest request2=new PrivacyPermissionRequest(FamilyInviteDialogActivity.this);
                    request2.handleAuthRequest(""+infoPushMsg.getSerial(),authRequestId,2);
                    listDialog.dismiss();

                    finish();
                }
            });

            List<String> listData = new ArrayList<>();
            String json="";
            try {
                JSONObject jsonObject = pushMsg.getJsonObjectData();

                // deviceInfos is stored as a string holding a JSON array, so it is read with
                // getString and parsed separately; the raw string also feeds the duplicate key.
                json = jsonObject.getString("deviceInfos");

                JSONArray deviceInfos = new JSONArray(json);


                // Every entry needs deviceName, floorName and roomName; e.g.
                // {"floorName":"1F","roomName":"Hall","deviceName":"Cam"} becomes the row "1F Hall
                // Cam".
                for (int i = 0; i < deviceInfos.length(); i++) {
                    JSONObject jsonObj = deviceInfos.getJSONObject(i);
                    String deviceName = jsonObj.getString("deviceName");
                    String floorName = jsonObj.getString("floorName");
                    String roomName = jsonObj.getString("roomName");

                    listData.add(floorName+" "+roomName+" "+deviceName);
                }


            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            // An identical pending permission request is recognised by the message plus the raw
            // deviceInfos JSON. This check runs before show(), and a match finishes this activity.
            // Dismissing the list dialog clears the key so the same request can appear again
            // later.
            if(lastListDialogText!=null){
                if(lastListDialogText.equals(message+json)){
                    finish();
                    return;
                }
            }
            lastListDialogText=message+json;

            listDialog.setListViewData(listData);
            listDialog.show();


            listDialog.setOnDismissListener(dialog -> {
                lastListDialogText = null;
            });

        } else {

            // Each callback is built lazily, once per activity, and sendInviteResponse picks the
            // same one again by the same info-type test.
            if (pushMsg.getInfoType() == 31 || pushMsg.getInfoType() == 75) {
                if (inviteCallback == null) {
                    inviteCallback = new FamilyMemberRequest(mAppContext) {
                        @Override
                        public void onFamilyMemberResult(long requestId, int result) {
                            processResultCode(pushMsg, result);
                        }
                    };
                }
            } else {
                if (joinCallback == null) {
                    joinCallback = new JoinFamilyRequest2() {
                        @Override
                        public void onResult(BaseEvent event) {
                            processResultCode(pushMsg, event.getResult());
                        }
                    };
                }

            }
            dialog = new CustomizeDialog(this);
            // Only a transfer message (type 75) gets its own title; the other types use the
            // dialog's default.
            if (pushMsg.getInfoType() == 75) {
                dialog.setDialogTitleText(getString(R.string.family_creator_invite_title));
            }
            dialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
            // Type 35 labels the positive button "agree"; all other types say "accept". The refuse
            // button is always first.
            if (pushMsg.getInfoType() == 35) {
                dialog.setMultipleBtnText(getString(R.string.family_invite_refus), getString(R.string.family_invite_agree));
            } else {
                dialog.setMultipleBtnText(getString(R.string.family_invite_refus), getString(R.string.family_invite_accept));
            }
            dialog.setOnCancelListener(this);
            // Not cancelable, so back and outside touches do nothing; the dialog ends only through
            // its buttons or a dismiss call.
            dialog.setCancelable(false);
            if (pushMsg.getInfoType() == 75) {
                // The template "%@（*%）" is filled in two steps. Name "Ann" with phone "123" gives
                // "Ann (123）". With only email "a@b" it gives "Ann (a@b）". With neither it gives
                // "Ann". A phone replaces any email.
                String kefu ="%@\uFF08*%\uFF09";
                String userName = !TextUtils.isEmpty(pushMsg.getUserName())?pushMsg.getUserName():"";
                StringBuilder contact = new StringBuilder();
                if(!TextUtils.isEmpty(pushMsg.getEmail())){
                    contact.append(" (").append(pushMsg.getEmail()).append("）");
                }
                String contact1 = contact.toString();
                if(!TextUtils.isEmpty(pushMsg.getPhone())){
                    contact1 = " ("+pushMsg.getPhone()+"）";
                }
                kefu = kefu.replaceAll("%@",userName);
                kefu = kefu.replaceAll("\uFF08\\*%\uFF09",contact1);
                // The filled contact text and the family name go into the transfer message; for
                // Arabic the format uses LocaleUtil.DEFAULT_LOCALE instead of the default locale.
                String format = "ar".equals(language) ? String.format(LocaleUtil.DEFAULT_LOCALE, getString(R.string.transfer_family_message),kefu , pushMsg.getFamilyName()) : String.format(getString(R.string.transfer_family_message), kefu, pushMsg.getFamilyName());

                // A transfer message that matches the one already on screen ends this activity
                // without showing a second dialog.
                if (lastDialogText != null) {
                    if (lastDialogText.equals(format)) {
                        finish();
                        return;
                    }
                }
                lastDialogText = format;
            } else {
                // Other types show the push text directly and skip the duplicate check, though the
                // text is still recorded as the current dialog text.
                lastDialogText = infoPushMsg.getText();
            }
            dialog.setOnDismissListener(dialog -> {
                lastDialogText = null;
            });
            // The first action is the refuse button and sends mode 2; the second is accept and
            // sends mode 1, matching the inviteMode codes.
            dialog.showMultipleBtnCustomDialog(lastDialogText, true, false, 2, () -> {
                sendInviteResponse(pushMsg, 2);
            }, () -> {
                sendInviteResponse(pushMsg, 1);
            });
        }
    }

    private void dismissCustomDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Needs the current family to exist in FamilyDao, because its id, creator and user type are
     * read from that row without a null check.
     */
    private void openFamilyMemberDetails(FamilyInvitePushMsg familyInvitePushMsg) {
        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
        Family family = FamilyDao.getInstance().getByFamilyId(currentFamilyId);
        FamilyMember familyMemberInfo = FamilyMemberDao.getInstance().findActiveMember(familyId, familyInvitePushMsg.getInviteUserId());
        MyLogger.sLog().d("familyMemberInfo:" + familyMemberInfo);
        Intent intent = new Intent(this, FamilyMemberDetailsActivity.class);
        intent.putExtra("family_id_key", family.getFamilyId());
        intent.putExtra("family_creator_id_key", family.getCreator());
        intent.putExtra("family_usertype", family.getUserType());
        intent.putExtra("family_member_key", familyMemberInfo);
        startActivity(intent);
    }


    /**
     * Single-button handler for the revoked-transfer notice: dismiss it, then end the activity.
     */
    private void closeRevokeDialog(CustomizeDialog revokeDialog) {
        revokeDialog.dismiss();
        finish();
    }

    private void closeMaxFamilyDialog(CustomizeDialog revokeDialog2) {
        revokeDialog2.dismiss();
        finish();
    }

    /**
     * The listener is added before login so that onStateChanged runs when this login ends.
     */
    private void reLoginCurrentServer() {
        LoginManager.getInstance(mAppContext).addLoginFinishListener(FamilyInviteDialogActivity.this);
        LoginManager.getInstance(mAppContext).login(LoginParam.getCurrentLoginServerParam(mAppContext));

    }

    /**
     * Code 0 is success, 504 means expired or revoked, and 74 on a transfer means the family limit
     * was reached. Paths that open a follow-up dialog, login or member query return early. All
     * others close the progress dialog and finish.
     */
    private void processResultCode(FamilyInvitePushMsg pushMsg, int resultCode) {
        if (resultCode == 0) {
            if (inviteMode == 1) {
                // An accepted invite or transfer has to change family. With no families stored
                // locally for the user it logs in again to the current server; otherwise it
                // queries families and switches.
                if (pushMsg != null && (pushMsg.getInfoType() == 31 || pushMsg.getInfoType() == 75)) {
                    FlutterDeviceUtil.getInstance().reportPrivacyDeviceUpdateAll(pushMsg.getFamilyId());
                    if (CollectionUtil.isEmptyCollection(FamilyDao.getInstance().getByUserId(userId))) {
                        //家庭列表为空，重新登录当前选片
                        reLoginCurrentServer();
                    } else {
                        //非空 切换到其他家庭
                        queryFamilyAndSwitch();
                    }
                    return;
                }
                // An accepted type 35 request refreshes the member list of the current family;
                // that query opens the details screen and finishes.
                if (inviteMode == 1 && pushMsg != null && pushMsg.getInfoType() == 35) {
                    queryFamilyUsers(FamilyHelper.getCurrentFamilyId(), pushMsg);
                    dismissDialog();
                    return;
                }

            }
        } else if (resultCode == 504) {
            // A rejection that comes back as 504 just finishes without a toast; only an accept
            // shows a notice.
            if (inviteMode == 1) {
                if (pushMsg.getInfoType() == 75) {
                    CustomizeDialog revokeDialog = new CustomizeDialog(this);
                    revokeDialog.contentTextSize(14);
                    revokeDialog.setDialogTitleText(getString(R.string.transfer_family_revoke_title));
                    String kefu ="%@\uFF08*%\uFF09";
                    String userName = !TextUtils.isEmpty(pushMsg.getUserName())?pushMsg.getUserName():"";
                    StringBuilder contact = new StringBuilder();
                    if(!TextUtils.isEmpty(pushMsg.getEmail())){
                        contact.append(" (").append(pushMsg.getEmail()).append("）");
                    }
                    String contact1 = contact.toString();
                    if(!TextUtils.isEmpty(pushMsg.getPhone())){
                        contact1 = " ("+pushMsg.getPhone()+"）";
                    }
                    kefu = kefu.replaceAll("%@",userName);
                    kefu = kefu.replaceAll("\uFF08\\*%\uFF09",contact1);
                    String message = "ar".equals(language) ? String.format(LocaleUtil.DEFAULT_LOCALE, getString(R.string.transfer_family_revoke_message),kefu ) : String.format(getString(R.string.transfer_family_revoke_message),kefu);
                    revokeDialog.showSingleBtnDialog(message, true, ButtonTextStyle.KNOW_BTN, () -> {
                        //关闭弹窗
                        closeRevokeDialog(revokeDialog);
                    });
                    return;
                }
                ToastUtil.showToast(R.string.invited_expired);
            }
        } else if (resultCode == 74) {
            // Code 74 on a non-transfer message, and code 0 after a refusal, fall through to
            // finish with no message.
            if (pushMsg != null && pushMsg.getInfoType() == 75) {
                CustomizeDialog revokeDialog2 = new CustomizeDialog(this);
                revokeDialog2.contentTextSize(14);
                revokeDialog2.setDialogTitleText(getString(R.string.family_creator_invite_fail_title));
                revokeDialog2.showSingleBtnDialog(getString(R.string.transfer_fail_max_family),true, ButtonTextStyle.KNOW_BTN, () -> closeMaxFamilyDialog(revokeDialog2));
                return;
            }
        } else {
            ToastUtil.showErrorToast(resultCode);
        }
        dismissDialog();
        finish();
    }

    /**
     * A family is chosen only when the list is non-empty and a current family id is set, and then
     * it is the first in the list. For a transfer, the transferred family wins if it appears in
     * the list. Login with the switch parameters then leads to onStateChanged; with no family the
     * activity just closes.
     */
    private void queryFamilyAndSwitch() {
        queryFamilyCallback = new QueryFamilyRequest() {
            @Override
            public void onQueryResult(BaseEvent baseEvent) {
                stopProcessResult();
                boolean hasFamily = false;
                String familyId = "";
                if (baseEvent != null) {
                    List<Family> familyList = ((QueryFamilyEvent) baseEvent).getFamilyList();
                    if (familyList != null && familyList.size() > 0 && StringUtil2.isNotEmpty(FamilyHelper.getCurrentFamilyId())) {
                        hasFamily = true;
                        familyId = familyList.get(0).getFamilyId();
                    }

                    if (infoPushMsg.getInfoType() == 75) {
                        String inviteFamilyId = infoPushMsg.getFamilyId();
                        if (StringUtil2.isValid(inviteFamilyId) && familyList != null) {
                            for (int i = 0; i < familyList.size(); i++) {
                                if (inviteFamilyId.equals(familyList.get(i).getFamilyId())) {
                                    hasFamily = true;
                                    familyId = inviteFamilyId;
                                    break;
                                }
                            }
                        }
                    }
                }
                ViewEvent.postViewEvent("family");
                if (hasFamily) {
                    LoginManager.getInstance(mAppContext).addLoginFinishListener(FamilyInviteDialogActivity.this);
                    LoginManager.getInstance(mAppContext).login(LoginParam.switchOtherFamilyLoginServerParam(mAppContext, familyId));
                } else {
                    dismissDialog();
                    finish();
                }
            }
        };
        queryFamilyCallback.queryFamilies(UserAccountPreferences.getCurrentUserId(mAppContext), 0);
    }

    /**
     * Closes the choice dialog and shows progress before sending. inviteMode is stored first
     * because processResultCode reads it when the reply arrives.
     */
    private void sendInviteResponse(FamilyInvitePushMsg pushMsg, int mode) {
        //关闭弹窗
        dismissCustomDialog();
        showDialogNow();
        inviteMode = mode;
        if (31 == pushMsg.getInfoType() || 75 == pushMsg.getInfoType()) {
            inviteCallback.sendFamilyMemberRequest(pushMsg.getFamilyInviteId(), mode);
        } else {
            joinCallback.joinFamily(pushMsg.getFamilyJoinId(), mode);
        }
    }


    /**
     * Runs once per login, since the listener is removed at once. A transfer shows
     * ReceiveFamilyDialog, and on its dismiss the home view refreshes, the home tab is selected
     * 500 ms later, and every activity except MainActivity is finished. Other types open
     * MainActivity flagged as a family switch.
     */
    @Override
    public void onStateChanged(int state) {
        LoginManager.getInstance(mAppContext).removeLoginFinishListener(this);
        dismissDialog();
        if (infoPushMsg.getInfoType() == 75) {
            ReceiveFamilyDialog dialog = ReceiveFamilyDialog.newInstance(((FamilyInvitePushMsg) infoPushMsg).getFamilyName());
            dialog.setDismissListener(new ReceiveFamilyDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainTabHelper.showHomeTab();
                        }
                    }, 500);

                    Intent intent = new Intent(FamilyInviteDialogActivity.this, MainActivity.class);
                    startActivity(intent);
                    FamilyInviteDialogActivity.this.finish();
                    //finish除MainActivity外其他页面
                    ActivityStackManager.getInstance().finishActivitiesNotNamed(MainActivity.class.getName());
                }
            });
            dialog.show(getSupportFragmentManager(), null);
            return;
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("is_switch_family", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only failure cmd 418 with status 36 is handled, by saying the request was already handled;
     * all other failures are ignored here.
     */
    @Override
    public void onFailure(BaseEvent baseEvent) {
        if (baseEvent.getCmd() == 418) {
            JSONObject jsonObject = baseEvent.getPayloadJson();
            if (jsonObject != null) {
                try {
                    if (jsonObject.getInt("status") == 36) {
                        ToastUtil.showToast(R.string.HAS_HANDLE);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On a successful query the cached members of the family are replaced as a whole (delete, then
     * insert) before the details screen opens. The activity finishes whether the query worked or
     * not.
     */
    public void prepareUsersQuery(String familyId, FamilyInvitePushMsg familyInvitePushMsg) {
        queryUsersCallback = new QueryFamilyUsersRequest() {
            @Override
            public void onQueryFinished(BaseEvent baseEvent) {
                MyLogger.sLog().d("baseEvent:"+baseEvent);
                if (baseEvent != null && baseEvent.isSuccess()) {
                    List<FamilyMember> familyMemberList = ((QueryFamilyUsersEvent) baseEvent).getFamilyUsersList();
                    FamilyMemberDao.getInstance().deleteByFamilyId(familyId);
                    FamilyMemberDao.getInstance().insertAll(familyMemberList);
                    openFamilyMemberDetails(familyInvitePushMsg);
                }
                finish();
            }
        };
    }

    /**
     * The callback is built on the first call only, so its captured family id and message come
     * from that call.
     */
    public void queryFamilyUsers(String familyId, FamilyInvitePushMsg familyInvitePushMsg) {
        if (queryUsersCallback == null) {
            prepareUsersQuery(familyId, familyInvitePushMsg);
        }
        queryUsersCallback.queryUsersByFamily(UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext()),familyId);
    }

    private QueryFamilyUsersRequest queryUsersCallback;

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }


    /**
     * The language is read before showInviteDialog because transfer formatting needs it;
     * showInviteDialog may already have called finish by the time the event bus is registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoPushMsg infoPushMsg = (InfoPushMsg) getIntent().getSerializableExtra("infoPushMsg");
        language = CommonUtil2.getLanguageCode(this);
        showInviteDialog(infoPushMsg);
        registerEvent(this);
        StatusBarHelper.setStatusBarTransparent(this);
    }

    /**
     * Removes the login listener and stops all requests this screen sent. It then takes one
     * waiting push from InfoPushMsgCache, if any, and hands it to PushNotificationManager so the
     * next queued message can appear.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance(mAppContext).removeLoginFinishListener(this);
        FlutterFamilyReporter.reportFamilyListUpdate();
        BaseRequest2.stopRequests(queryFamilyCallback, queryUsersCallback, inviteCallback, joinCallback);
        unregisterEvent(this);
        InfoPushMsg msg = InfoPushMsgCache.getInstance().pollPending();
        if(msg != null){
            PushNotificationManager.getInstance(ViHomeProApp.getAppContext())
                    .onPushReceived(msg, false);
        }

    }

    /**
     * Closes only for a message with the same msgKey but a different messageId; an event for this
     * very message leaves the activity open.
     */
    public final void onEventMainThread(CloseMsgViewEvent closeMsgViewEvent) {
        if (infoPushMsg != null && !TextUtils.isEmpty(infoPushMsg.getMsgKey()) && infoPushMsg.getMsgKey().equals(closeMsgViewEvent.getInfoPushMsg().getMsgKey())) {
            //关闭此条msgKey对应的弹窗，特别的，messageId不相同的情况下
            if (!StringUtil2.isSameValue(closeMsgViewEvent.getInfoPushMsg().getMessageId(), infoPushMsg.getMessageId())) {
                MyLogger.kLog().d("Receive off activity event.");
                finish();
            }
        }
    }

    /**
     * A new message replaces the current one: the two-button dialog is dismissed first, so its
     * listener clears the duplicate key before the new message is checked.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (dialog != null) {
            dialog.dismiss();
        }
        InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
        showInviteDialog(infoPushMsg);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

}
