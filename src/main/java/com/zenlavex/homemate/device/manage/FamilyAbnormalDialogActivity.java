/*
 * Shows dialogs for a family abnormality push that arrives as a serialized InfoPushFamilyAbnormal.
 * onCreate checks whether the message fits the screen and family now in front, and finishes at
 * once if it does not. Info type 121 skips the simple dialog and runs a two-step network chain: an
 * access token first, then risk info. That result finishes the activity, switches the default
 * family, or opens one of two bottom sheets. Info type 125 shows a reminder whose buttons lead to
 * a risk lookup or to a follow-up ownership question, and the static FamilyManager.isDialogShowing
 * flag keeps to one sheet at a time.
 */
package com.zenlavex.homemate.device.manage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyAuthCreator;
import com.zenlavex.homemate.bo.FamilyAuthRequest;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.FamilySettingRequest;
import com.zenlavex.homemate.model.family.request.GetApplyTransferFamilys;
import com.zenlavex.homemate.model.family.request.GetRiskInfoRequest;
import com.zenlavex.homemate.model.push.InfoPushFamilyAbnormal;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyManager;
import com.zenlavex.homemate.user.family.FamilyNavigation;
import com.zenlavex.homemate.user.family.member.FamilyAuthAbnormalActivity;
import com.zenlavex.homemate.user.family.member.FamilyAuthRiskActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;
import com.zenlavex.homemate.view.family.FamilySheetDialogFragment;
import app.login.FamilySwitchHandler;

import java.util.List;

/**
 * 仅用于处理家庭异常通知
 */
public class FamilyAbnormalDialogActivity extends BaseActivity implements VerticalStyleDialog.OnDismissListener {

    /**
     * The first dialog built by showInfoDialog, kept in a field so its click and cancel handlers
     * can dismiss it.
     */
    private VerticalStyleDialog dialog;
    /**
     * Read from the "infoPushMsg" extra in onCreate; every later branch reads its info type or
     * family id, so it must be set before showInfoDialog runs.
     */
    private InfoPushFamilyAbnormal infoPush;
    /**
     * Created lazily and reused, so a new transfer lookup cancels any request still running on the
     * same object.
     */
    private GetApplyTransferFamilys transferFamilysRequest;

    /**
     * Sheets held so dismissFamilyDialogs can close whichever one this instance opened; each is
     * assigned only after its method has claimed the shared showing flag.
     */
    FamilySheetDialogFragment riskDialogFragment = null;
    FamilySheetDialogFragment authDialogFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swaps the window transition for the scale pair right after super.onCreate, so this
        // dialog-style screen opens with it.
        overridePendingTransition(R.anim.tan_scale_enter, R.anim.tan_scale_exit);
        infoPush = (InfoPushFamilyAbnormal) getIntent().getSerializableExtra("infoPushMsg");

        // 检查当前展示的页面是不是风控页面
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        // Trace: type 121 with FamilyAuthAbnormalActivity on top gives isAuthPage false and
        // isSameFamily false, so the activity finishes. Type 125 whose family id equals the stored
        // current id, with no FamilyAuthRiskActivity on top, gives isSameFamily true and the
        // dialog is shown.
        boolean isRiskActivity = topActivity instanceof FamilyAuthAbnormalActivity;
        boolean isAuthPage = !isRiskActivity && infoPush.getInfoType() == 121;
        // Because && short-circuits, getFamilyId() is only compared when the type is not 121 and
        // the risk screen is not on top.
        boolean isSameFamily = infoPush.getInfoType() != 121 && !(topActivity instanceof FamilyAuthRiskActivity) && infoPush.getFamilyId().equals(FamilyPrefs.getCurrentFamilyId());
        if (isAuthPage || isSameFamily) {
            showInfoDialog();
        } else {
            MyLogger.wulog().i("收到的不是当前家庭异常，直接退出页面");
            finish();
            // The return skips the status bar setup below for an activity that is already
            // finishing.
            return;
        }


        StatusBarHelper.setStatusBarTransparent(this);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        // Returns false; onCreate makes the status bar transparent itself.
        return false;
    }

    @Override
    protected void onDestroy() {
        MyLogger.wulog().i("onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLogger.hzqLog().d("onResume...");
    }

    /**
     * Builds the reminder dialog from the push type. The defaults are a "go detail" main button,
     * no sub button, an empty title and null message texts. For types other than 121 and 125 those
     * defaults stand: the cancel button is hidden, and the main button only dismisses the dialog,
     * which finishes the activity through the dismiss listener.
     */
    private void showInfoDialog() {
        int oriageColor = getResources().getColor(R.color.color_FFAB2D);
        // Computed before branching so the reminder and the later ownership question highlight the
        // same name and contact pair.
        String[] nameArgs = buildNameArgs();

        String mainButtonText = getString(R.string.go_detail);
        String subButtonText = null;
        String messageTitle = "";
        SpannableString message = null;
        String extraMessage = null;

        if (infoPush.getInfoType() == 121) {
            // 处理家庭认证异常
            requestRiskInfo();
            // Type 121 builds no dialog here; what it shows depends on the risk info fetched
            // asynchronously.
            return;

        } else if (infoPush.getInfoType() == 125) {
            // 低风险测试--风险提示
            messageTitle = getString(R.string.family_risk_reminder);
            message = StringUtil2.getHighlightText(getString(R.string.family_risk_reminder_msg), nameArgs, oriageColor);
            extraMessage = getString(R.string.family_risk_reminder_extra_msg);

            subButtonText = getString(R.string.ignore);
        }

        dialog = new VerticalStyleDialog(messageTitle, message, extraMessage);
        dialog.setMainBtnText(mainButtonText);
        // Registering this activity means closing this dialog ends the screen, via dismiss() at
        // the bottom of the class.
        dialog.setDismissListener(this);
        dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                // For type 125 the button does not dismiss this dialog; showRiskDialog runs its
                // lookup while the reminder stays open.
                if (infoPush.getInfoType() == 121) {
                    // 跳转到家庭申诉页面
                    dialog.dismiss();
                    Intent intent = new Intent(FamilyAbnormalDialogActivity.this, FamilyAuthAbnormalActivity.class);
                    startActivity(intent);
                } else if (infoPush.getInfoType() == 125) {
                    // 低风险测试--风险提示
                    showRiskDialog(infoPush.familyId);
                } else {
                    dialog.dismiss();
                }
            }
        });

        if (subButtonText == null) {
            // With no sub button text the cancel button is hidden, so the dialog offers a single
            // action.
            dialog.dismissCancelBtn(true);
        } else {
            dialog.setSubBtnText(subButtonText);
            // For type 125 this cancel path is the "ignore" sub button.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (infoPush.getInfoType() == 125) {
                        // 低风险测试--风险提示
                        // 点击还不能确定时
                        dialog.setDismissListener(null);
                        // The dismiss listener was cleared just above, so closing the reminder
                        // does not finish the activity before the ownership question appears.
                        dialog.dismiss();

                        // Reuses nameArgs so the question names the same person and contact as the
                        // reminder.
                        SpannableString belongTip = StringUtil2.getHighlightText(getString(R.string.belong_to_you_msg), nameArgs, oriageColor);
                        VerticalStyleDialog belongDialog = new VerticalStyleDialog(getString(R.string.ask_family_belong_to_you), belongTip);
                        // The ownership dialog does carry the finishing listener, so the screen
                        // ends once it is dismissed by either button.
                        belongDialog.setDismissListener(FamilyAbnormalDialogActivity.this);
                        belongDialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(View view) {
                                // Sends the family notify setting for the pushed family and the
                                // current user with no callback, so the dialog closes whatever the
                                // request's outcome.
                                new FamilySettingRequest().setFamilyNotify(infoPush.getFamilyId(), UserAccountPreferences.getCurrentUserId(FamilyAbnormalDialogActivity.this));
                                belongDialog.dismiss();
                            }
                        });
                        belongDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                belongDialog.dismiss();
                            }
                        });

                        // A millisecond timestamp tag keeps this fragment's tag distinct from the
                        // empty tag of the reminder dialog.
                        belongDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }

        dialog.show(getSupportFragmentManager(), "");
    }


    /**
     * Two chained requests. The server session id is exchanged for an access token through
     * ChannelTokenRequest, and that token queries risk info together with the userId and familyId
     * fields. A failure at either step finishes the activity without a dialog.
     */
    private void requestRiskInfo() {
        String token = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(token).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int code, String desc) {
                // 获取风控信息失败，退出页面
                finish();
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String magicToken = result.getData().getAccess_token();
                new GetRiskInfoRequest(magicToken, userId, familyId).request(new HttpCallBack<FamilyAuthCreator>() {
                    @Override
                    public void onFail(int code, String desc) {
                        // 获取风控信息失败，退出页面
                        finish();
                    }

                    @Override
                    public void onSuccess(HttpResult<FamilyAuthCreator> result) {
                        // 请求成功后，要判读此时是否还需要展示风控
                        // 获取风控信息失败，退出页面
                        if (result.getData() == null || result.getData().getFamilyMember() == null) {
                            // With no data or no member, any sheet this instance opened is closed
                            // and the activity finishes.
                            dismissFamilyDialogs();
                            finish();
                            return;
                        }

                        try {
                            // A null check time returns without finishing, so the activity stays
                            // open without a dialog of its own.
                            if (result.getData().getFamilyMember().getCheckTime() == null) {
                                return;
                            }

                            // Example: day 3 opens the family number limit sheet with overflow
                            // count 3, while day 0 or below falls through to the family id checks.
                            if (result.getData().getFamilyMember().getDay() > 0) {
                                // 数字大于0返回，需要展示家庭格式限定弹窗
                                showFamilyNumberLimit(result.getData().getFamilyMember().getDay());
                                return;
                            }

                            // 数字小于等于0返回，家庭数量未超过限定
                            // 进一步判断是否还有认证中的家庭
                            FamilyMember familyMember = result.getData().getFamilyMember();
                            // Only a creator with a non-empty list is switched, and only when the
                            // current family id is absent; the first listed id then becomes
                            // current. With ids [B, C] and current A the switch goes to B, while
                            // current C stays C.
                            boolean isCreator = FamilyHelper.isCurrentUserCreator();
                            List<String> familyIds = familyMember.getFamilyIds();
                            if (isCreator && CollectionUtil.isNotEmptyCollection(familyIds)) {
                                if (!familyIds.contains(FamilyHelper.getCurrentFamilyId())) {
                                    // 当前默认家庭不存在于可用的家庭里面时，需要强制切换一个默认家庭
                                    FamilySwitchHandler f = new FamilySwitchHandler();
                                    f.switchFamily(familyIds.get(0));
                                }
                            }

                            // After any switch, a non-empty list finishes quietly, and an empty
                            // list shows the system inspection sheet.
                            if (CollectionUtil.isNotEmptyCollection(familyIds)) {
                                dismissFamilyDialogs();
                                // 家庭数量未超过限定而且还有其他可用的家庭，直接退出页面
                                finish();
                            } else {
                                showSystemInspection();
                            }
                        } catch (Exception e) {
                            // 防止报错
                            finish();
                            // Any exception in this block finishes the activity and is logged
                            // instead of escaping the callback.
                            MyLogger.kLog().e(e);
                        }

                    }
                });
            }
        });
    }

    /**
     * The same token-then-risk-info chain as requestRiskInfo, but for the given family id.
     * showDialogNow runs before the first request, and dismissDialog runs on each failure and on
     * success.
     */
    private void showRiskDialog(String familyId) {
        showDialogNow();
        String token = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(token).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int code, String desc) {
                dismissDialog();
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String magicToken = result.getData().getAccess_token();
                new GetRiskInfoRequest(magicToken, userId, familyId).request(new HttpCallBack<FamilyAuthCreator>() {
                    @Override
                    public void onFail(int code, String desc) {
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(HttpResult<FamilyAuthCreator> result) {
                        // Skips all UI work if the activity closed while the request was running.
                        if (isFinishingOrDestroyed()) {
                            return;
                        }

                        dismissDialog();
                        FamilyAuthCreator data = result.getData();
                        FamilyMember familyMember = data != null ? data.getFamilyMember() : null;
                        if (familyMember != null) {
                            // Tags the member with the looked-up family id so
                            // requestTransferFamilys can match it against the records and pass it
                            // on as the "target" extra.
                            familyMember.setFamilyId(familyId);
                            requestTransferFamilys(magicToken, familyMember);
                        } else {
                            // With no member data, a single-button tips dialog reports that the
                            // risk is handled, and dismissing it finishes the activity.
                            VerticalStyleDialog dialog = new VerticalStyleDialog(getString(R.string.tips), getString(R.string.risk_handled));
                            dialog.dismissCancelBtn(true);
                            dialog.setDismissListener(FamilyAbnormalDialogActivity.this);
                            dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Closes the sheets this instance holds, but only while the shared flag says one is showing,
     * which lets their dismiss handlers run.
     */
    private void dismissFamilyDialogs() {
        if (FamilyManager.isDialogShowing) {
            if (riskDialogFragment != null) {
                riskDialogFragment.dismiss();
            }

            if (authDialogFragment != null) {
                authDialogFragment.dismiss();
            }
        }

    }

    /**
     * Fetches the user's request records using the token from showRiskDialog, userId and 0L. It
     * then shows the pending-request dialog or opens FamilyAuthRiskActivity with the member as
     * "target".
     */
    private void requestTransferFamilys(final String magicToken, final FamilyMember target) {
        if (transferFamilysRequest == null) {
            transferFamilysRequest = new GetApplyTransferFamilys();
        }
        // Cancelling first means only the latest lookup on the shared request object delivers a
        // result.
        transferFamilysRequest.cancelRequest();
        transferFamilysRequest.getTransferFamilysRequest(magicToken, userId, 0L);
        transferFamilysRequest.request(new HttpCallBack<List<FamilyAuthRequest>>() {
            @Override
            public void onFail(int errorCode, String error) {
                // A failed lookup still moves on to the risk page and finishes this screen.
                if (!isFinishingOrDestroyed()) {
                    Intent intent = new Intent(FamilyAbnormalDialogActivity.this, FamilyAuthRiskActivity.class);
                    intent.putExtra("target", target);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onSuccess(HttpResult<List<FamilyAuthRequest>> result) {
                if (!isFinishingOrDestroyed()) {
                    List<FamilyAuthRequest> list = result.getData();

                    // Matching is by family id, so only a record for this push's family counts as
                    // pending.
                    FamilyAuthRequest request = findRequestByFamilyId(list, target.getFamilyId());

                    if (request != null) {
                        // 有申诉记录但还未审核的提示可以等待审核
                        showAuthRequestSent(request);
                    } else {
                        // 没有申诉记录，提示开始申诉
                        Intent intent = new Intent(FamilyAbnormalDialogActivity.this, FamilyAuthRiskActivity.class);
                        intent.putExtra("target", target);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Builds the two highlight arguments: a display name (the user name, or the generic user
     * string) and a full-width-bracketed phone, else email, else empty. For language "ar" the pair
     * is swapped. Example: no name with a phone set gives [user string, "（formatted phone）"]. The
     * method returns null when no push was read.
     */
    private String[] buildNameArgs() {
        String name;
        String desc = null;
        String[] nameArgs = null;
        if (infoPush != null) {
            String userName = infoPush.userName;
            String phone = infoPush.phone;
            String email = infoPush.email;

            if (StringUtil2.isNotEmpty(userName)) {
                name = userName;
            } else {
                name = getResources().getString(R.string.user);
            }

            if (StringUtil2.isNotEmpty(phone)) {
                desc = "（"+StringUtil2.formatPhone(phone)+"）";
            } else if (StringUtil2.isNotEmpty(email)) {
                desc = "（"+StringUtil2.formatEmail(email)+"）";
            } else {
                desc = "";
            }

            if ("ar".equals(language)) {
                nameArgs = new String[]{desc, name};
            } else {
                nameArgs = new String[]{name, desc};
            }
        }
        return nameArgs;
    }

    /**
     * Returns the first record whose family id equals the given id, or null for an empty list or
     * no match.
     */
    private FamilyAuthRequest findRequestByFamilyId(List<FamilyAuthRequest> list, String familyId) {
        if (CollectionUtil.isNotEmptyCollection(list)) {
            for (FamilyAuthRequest request : list) {
                if (request.getFamilyId().equals(familyId)) {
                    return request;
                }
            }
        }
        return null;
    }


    /**
     * Because the flag is static and shared, a sheet already open finishes this activity instead
     * of a second sheet being stacked.
     */
    protected void showFamilyNumberLimit(int overflowCount) {
        // 当前已经有弹窗正在弹出，则忽略新消息
        if (FamilyManager.isDialogShowing) {
            finish();
            return;
        }
        // Claimed before the sheet is added; onRiskDismiss clears it.
        FamilyManager.isDialogShowing = true;

        // The positive button opens the abnormal-auth page with false, the middle service button
        // does nothing, and the negative button opens feedback with false. The overflow count is
        // formatted into app_will_be_affected as a string.
        riskDialogFragment = new FamilySheetDialogFragment(
                getString(R.string.family_number_limit),
                getString(R.string.system_inspection),
                getString(R.string.go_detail),
                FamilyNavigation.getServiceButtonText(this),
                getString(R.string.cancel),
                null,
                String.format(getString(R.string.app_will_be_affected), overflowCount + ""),
                (v) -> onPositiveBelong(v),
                (v) -> {},
                (v) -> onNegativeBelong(v)
        );
        // Not cancelable, so the sheet closes only through its buttons or an explicit dismiss.
        riskDialogFragment.setCancelable(false);

        // commitAllowingStateLoss lets this run from a network callback even after the activity's
        // state was saved.
        getSupportFragmentManager()
                .beginTransaction()
                .add(riskDialogFragment, riskDialogFragment.getTag())
                .commitAllowingStateLoss();

        // 监听Dialog关闭事件，关闭页面并重置弹窗状态
        riskDialogFragment.setOnDismissListener((dialog) -> onRiskDismiss(dialog));
    }

    private void onPositiveBelong(View v) {
        FamilyNavigation.openAuthAbnormalPage(this, false);
    }

    private void onNegativeBelong(View v) {
        FamilyNavigation.openFeedbackPage(this, false);
    }

    /**
     * Finishing and clearing the shared flag together lets a later push show a sheet again.
     */
    private void onRiskDismiss(DialogInterface dialog) {
        finish();
        FamilyManager.isDialogShowing = false;
    }

    /**
     * Follows the same flag protocol as showFamilyNumberLimit for the empty-family-list case. Its
     * buttons pass true to the same navigation helpers, and setDismiss(false) is applied besides
     * making it non-cancelable.
     */
    protected void showSystemInspection() {
        // 当前已经有弹窗正在弹出，则忽略新消息
        if (FamilyManager.isDialogShowing) {
            finish();
            return;
        }
        FamilyManager.isDialogShowing = true;

        authDialogFragment = new FamilySheetDialogFragment(
                getString(R.string.family_number_limit),
                getString(R.string.system_inspection),
                getString(R.string.go_detail),
                (v) -> onPositiveAuth(v),
                null,
                FamilyNavigation.getServiceButtonText(this),
                (v) -> onNegativeAuth(v)
        );
        authDialogFragment.setCancelable(false);
        authDialogFragment.setDismiss(false);

        getSupportFragmentManager()
                .beginTransaction()
                .add(authDialogFragment, authDialogFragment.getTag())
                .commitAllowingStateLoss();

        // 监听Dialog关闭事件，关闭页面并重置弹窗状态
        authDialogFragment.setOnDismissListener((dialog) -> onAuthDismiss(dialog));
    }


    private void onPositiveAuth(View v) {
        FamilyNavigation.openAuthAbnormalPage(this, true);
    }

    private void onNegativeAuth(View v) {
        FamilyNavigation.openFeedbackPage(this, true);
    }

    private void onAuthDismiss(DialogInterface dialog) {
        finish();
        FamilyManager.isDialogShowing = false;
    }

    /**
     * Shown when a pending record exists for the family. It builds name and contact as
     * buildNameArgs does, but from the record and without Arabic reordering. Example: no phone and
     * only an email gives accountExtra "（" plus the formatted email plus "）"; with neither it is
     * empty and no brackets appear.
     */
    private void showAuthRequestSent(FamilyAuthRequest request) {
        int orange = getResources().getColor(R.color.color_FFAB2D);
        String name;
        String account = null;
        String accountExtra = null;
        if (StringUtil2.isNotEmpty(request.getUserName())) {
            name = request.getUserName();
        } else {
            name = getString(R.string.user);
        }

        if (StringUtil2.isNotEmpty(request.getPhone())) {
            account = StringUtil2.formatPhone(request.getPhone());
        } else if (StringUtil2.isNotEmpty(request.getEmail())) {
            account = StringUtil2.formatEmail(request.getEmail());
        } else {
            account = "";
        }

        if (StringUtil2.isNotEmpty(account)) {
            accountExtra = "（"+account+"）";
        } else {
            accountExtra = "";
        }

        SpannableString tipMessage = StringUtil2.getHighlightText(getString(R.string.request_family_auth_sended_tip), new String[]{name, accountExtra}, orange);
        VerticalStyleDialog dialog = new VerticalStyleDialog(getString(R.string.request_family_auth_sended), tipMessage);
        // Single-button dialog with no dismiss listener registered here, so closing it does not go
        // through dismiss() below.
        dialog.dismissCancelBtn(true);
        dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * From VerticalStyleDialog.OnDismissListener: each dialog registered with this activity ends
     * the screen when it closes.
     */
    @Override
    public void dismiss() {
        finish();
    }
}
