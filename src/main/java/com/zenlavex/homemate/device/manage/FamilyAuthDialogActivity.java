package com.zenlavex.homemate.device.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyAuthRequest;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.request.FamilyAuthTransferResponse;
import com.zenlavex.homemate.model.family.request.GetTransferFamilysRequest;
import com.zenlavex.homemate.model.push.InfoPushRequestFamilyAuth;
import com.zenlavex.homemate.push.FamilyPushHelper;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.family.member.FamilyAuthRequestProcessActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;
import com.zenlavex.homemate.view.family.FamilySheetDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 家庭授权弹窗的显示界面
 */
public class FamilyAuthDialogActivity extends BaseActivity implements VerticalStyleDialog.OnDismissListener {
    /**
     * Pending transfer pushes. onNewIntent puts newer ones at index 0, and showTransferDialog
     * switches to the summary dialog once there is more than one.
     */
    private List<InfoPushRequestFamilyAuth> infoPushMsgs = new ArrayList<>();
    private VerticalStyleDialog mainDialog;
    /**
     * 转移请求指令对象
     */
    private GetTransferFamilysRequest getTransferFamilysRequest;
    /**
     * Package-visible so ConfirmTransferListener and ConfirmCancelListener can dismiss it and show
     * it again when the user backs out of the second confirmation.
     */
    CustomizeDialog multiButtonDialog;
    /**
     * Package-visible because ConfirmAgreeListener passes it to respondToTransfer, where it is
     * sent to the server as the action code.
     */
    static final int AGREE_ACTION = 1;
    private static final int REFUSE_ACTION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.tan_scale_enter,R.anim.tan_scale_exit);
        // If the request list screen is already in the stack, bring it forward instead of stacking
        // another dialog screen.
        if(ActivityStackManager.getInstance().containsActivity(FamilyAuthRequestProcessActivity.class.getName())){
            startActivity(new Intent(this, FamilyAuthRequestProcessActivity.class));
            finish();
        }
        AppConstants.loginCheckedFlag = true;
        MyLogger.hzqLog().d("isShowFamilyAuthDialog: " + AppConstants.loginCheckedFlag);
        InfoPushRequestFamilyAuth infoPushMsg = (InfoPushRequestFamilyAuth) getIntent().getSerializableExtra("infoPushMsg");
        infoPushMsgs.add(infoPushMsg);
        showTransferDialog();
        StatusBarHelper.setStatusBarTransparent(this);
    }

    /**
     * Rebuilds the dialog from infoPushMsgs. More than one push shows a summary dialog leading to
     * the full list; exactly one shows agree/disagree for that push. Expects at least one entry,
     * because get(0) on an empty list throws.
     */
    private void showTransferDialog() {
        MyLogger.kLog().d("dealPushSensorMessage()-infoPushMsgs:" + infoPushMsgs);
        // The listener is cleared before dismissing the old dialog. Otherwise this activity's
        // dismiss() would run and finish the screen while the dialog is only being replaced.
        if (mainDialog != null) {
            mainDialog.setDismissListener(null);
            mainDialog.dismiss();
        }
        if(multiButtonDialog !=null){
            multiButtonDialog.dismiss();
        }
        if (infoPushMsgs.size() > 1) {
            mainDialog = new VerticalStyleDialog(getString(R.string.request_family_auth), getString(R.string.more_family_auth_request));
            mainDialog.setCancelable(false);
            mainDialog.setMainBtnText(getString(R.string.go_detail));
            mainDialog.dismissCancelBtn(true);
            // Closing this dialog other than through its button finishes the activity through
            // dismiss().
            mainDialog.setDismissListener(this);
            mainDialog.show(getSupportFragmentManager(), "");
            mainDialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(View view) {
                    // Detached first so the dismissal below does not finish the activity before
                    // the list has been fetched.
                    mainDialog.setDismissListener(null);
                    mainDialog.dismiss();
                    showDialogNow();
                    fetchTransferFamilies();
                }
            });
        } else {
            InfoPushRequestFamilyAuth infoPushMsg = infoPushMsgs.get(0);
            String nickname = infoPushMsg.userName;
            if (!StringUtil2.hasText(nickname)){
                //获取不到昵称就使用用户
                nickname = getResources().getString(R.string.user);
            }
            // Stays empty when neither phone nor email is present, so the text shows no account
            // part. Phone wins over email.
            String accountText = "";
            if(StringUtil2.hasText(infoPushMsg.phone)){
                String phone = infoPushMsg.phone;
                accountText="（"+StringUtil2.maskPhone(phone) +"）";
            }else if (StringUtil2.hasText(infoPushMsg.email)){
                accountText = "（"+StringUtil2.maskEmail(infoPushMsg.email) +"）";
            }


            int themeColour = getResources().getColor(R.color.color_FFAB2D);
            // Three placeholders and three colours: nickname, account text and family name. The
            // nickname and family name take the theme colour.
            SpannableString spannableString = StringUtil2.highlightPlaceholders(getString(R.string.family_auth_apply_transfer_tip),
                    new String[]{nickname, accountText, infoPushMsg.familyName},
                    new int[]{themeColour,getResources().getColor(R.color.color_ff5D5D60), themeColour});

            String transferId = infoPushMsg.transferId;
            String familyId = infoPushMsg.getFamilyId();
             multiButtonDialog = new CustomizeDialog(this);
            if (multiButtonDialog.isShowing()){
                multiButtonDialog.dismiss();
            }
            multiButtonDialog.setDialogTitleText(getString(R.string.request_family_auth));
            multiButtonDialog.setMultipleBtnText(getString(R.string.disagree), getString(R.string.family_invite_agree));
            multiButtonDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                    AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
            // Final copies for the anonymous disagree callback.
            final String displayName = nickname;
            final String accountSuffix = accountText;
            // The first callback handles disagree and the second handles agree, matching the
            // button text order set above.
            multiButtonDialog.showMultipleBtnCustomDialog(spannableString.toString(), true, false, 2, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    multiButtonDialog.dismiss();

                    // The order differs from the first dialog: family name, nickname, then
                    // account. No colours are passed here.
                    SpannableString spannableString1 = StringUtil2.highlightPlaceholders(getString(R.string.refuse_family_auth_transfer_msg),
                            new String[]{infoPushMsg.familyName,displayName,accountSuffix});
                    // Confirm sends REFUSE_ACTION. The back button reopens the first
                    // agree/disagree dialog.
                    FamilySheetDialogFragment familySheetDialogFragment = new FamilySheetDialogFragment(getString(R.string.refuse_family_auth_transfer),
                            spannableString1.toString(),getString(R.string.affirm),getString(R.string.back)
                            ,getString(R.string.forcible_seizure_of_family_ownership), v -> {
                        //拒绝转交家庭
                        respondToTransfer(transferId, REFUSE_ACTION,familyId);
                    }, v -> {
                        //回退对话框
                        multiButtonDialog.show();
                    });
                    familySheetDialogFragment.show(getSupportFragmentManager(),familySheetDialogFragment.getTag());
                }
            }, new ConfirmTransferListener(this, infoPushMsg, nickname, accountText, transferId, familyId));


        }
    }

    /**
     * 同意或者拒绝转移请求
     *
     * @param transferId 转移ID
     * @param action     AGREE_ACTION ,REFUSE_ACTION
     * @param familyId 转移的家庭id
     */
    void respondToTransfer(String transferId, int action, String familyId) {
        // Two steps: get a channel access token from the server session, then send the answer.
        // Every failure ends by finishing the activity.
        showDialog();
        String serverSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(serverSessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int errorCode, String message) {
              dismiss();
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                MagicToken magicToken = result.getData();
                String accessToken = magicToken.getAccess_token();
                new FamilyAuthTransferResponse(accessToken, userId, transferId, action)
                        .request(new HttpCallBack<Object>() {
                            @Override
                            public void onFail(int errorCode, String message) {
                                // 1006 is handled as already processed elsewhere: refresh the
                                // family data and tell the user.
                                if (errorCode == 1006) {
                                    FamilyPushHelper.queryFamily(userId);
                                    ToastUtil.showToast(R.string.HAS_HANDLE);
                                }
                               dismiss();
                            }

                            @Override
                            public void onSuccess(HttpResult<Object> result) {
                                //同意/拒绝已被处理
                                FlutterDeviceUtil.getInstance().reportPrivacyDeviceUpdateAll(familyId);
                                if (!isFinishingOrDestroyed()) {
                                    FamilyPushHelper.queryFamily(userId);
                                   dismiss();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected boolean userDefaultStatusBar() {
        // The status bar is made transparent in onCreate instead.
        return false;
    }

    /**
     * 请求网络获取待处理的家庭转移列表
     */
    private void fetchTransferFamilies() {
        String serverSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(serverSessionId);
        channelTokenRequest.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int errorCode, String message) {
                if (!isFinishingOrDestroyed()) {
                    dismiss();
                }
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                MagicToken magicToken = result.getData();
                String accessToken = magicToken.getAccess_token();
                if (getTransferFamilysRequest == null) {
                    getTransferFamilysRequest = new GetTransferFamilysRequest();
                }
                // Cancels any earlier list request on the reused object before it is reconfigured
                // and sent again.
                getTransferFamilysRequest.cancelRequest();
                getTransferFamilysRequest.getTransferFamilysRequest(accessToken, userId, 0L);
                getTransferFamilysRequest.request(new HttpCallBack<List<FamilyAuthRequest>>() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        if (!isFinishingOrDestroyed()) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(HttpResult<List<FamilyAuthRequest>> result) {
                        //请求转移列表成功

                        if (!isFinishingOrDestroyed()) {
                            List<FamilyAuthRequest> data = result.getData();
                            // A non-empty list hands over to the processing screen. An empty list
                            // means the transfer was already handled.
                            if(CollectionUtils.isNotEmptyCollection(data)){
                                //有值，去请求列表显示
                                Intent intent = new Intent(FamilyAuthDialogActivity.this, FamilyAuthRequestProcessActivity.class);
                                // The cast fails at runtime unless the returned list implements
                                // Serializable.
                                intent.putExtra("target", (Serializable)data);
                                startActivity(intent);
                                finish();
                            }else {
                                MyLogger.wulog().i("data is empty");
                                //数据是空的，提示已处理
                                VerticalStyleDialog verticalStyleDialog = new VerticalStyleDialog(getString(R.string.tips), getString(R.string.handled_this));
                                verticalStyleDialog.dismissCancelBtn(true);
                                // Closing this tip finishes the activity.
                                verticalStyleDialog.setDismissListener(FamilyAuthDialogActivity.this);
                                verticalStyleDialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(View view) {
                                        verticalStyleDialog.dismiss();
                                    }
                                });
                                verticalStyleDialog.show(getSupportFragmentManager(), "");
                            }

                        }

                    }
                });
            }
        });
    }

    /**
     * Every dialog given this activity as its dismiss listener ends here, so closing such a dialog
     * closes the screen.
     */
    @Override
    public void dismiss() {
        MyLogger.wulog().i(" ++++++++++ dismiss()");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLogger.hzqLog().d("onResume...");
    }

    @Override
    protected void onDestroy() {
        infoPushMsgs.clear();
        MyLogger.wulog().i("onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        InfoPushRequestFamilyAuth infoPushMsg = (InfoPushRequestFamilyAuth) intent.getSerializableExtra("infoPushMsg");
        // Null extras and pushes already queued are ignored; contains compares with equals. The
        // newest push goes first, and a second entry switches to the summary dialog.
        if (infoPushMsg != null && !infoPushMsgs.contains(infoPushMsg)) {
            infoPushMsgs.add(0, infoPushMsg);
            showTransferDialog();
        }

    }
}
