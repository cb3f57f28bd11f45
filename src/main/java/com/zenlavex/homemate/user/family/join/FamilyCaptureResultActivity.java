/*
 * Shows the Family passed in the intent and lets the current user act on it: join as admin when it
 * has no creator, ask to join it as a member, or switch into it when the user already belongs to
 * it. onCreate reads the extras, initData picks joinState and the labels, and onClick dispatches
 * on joinState. An admin join goes through JoinRequestCallback and SwitchLoginTask back into
 * switchFamilyLogin, and LoginManager then calls onStateChanged, which makes the family current
 * and opens MainActivity. A member join ends in a success dialog, a failure dialog or a toast, and
 * onDestroy stops whichever request objects exist and detaches the login listener.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.JoinFamilyAsAdminRequest;
import com.zenlavex.homemate.model.family.JoinFamilyRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyNavigation;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.family.FamilySheetDialogFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 扫成员二维码获取owner帐号
 */
public class FamilyCaptureResultActivity extends BaseActivity implements
        LoginStateListener {
    private ImageView familyIcon;
    private TextView enterFamilyView;
    private TextView familyNameView;
    private TextView familyAccountView;

    /**
     * Comes from the "family_key" extra; onCreate finishes the activity when it is null or has an
     * empty id, so the other methods can assume it is set.
     */
    private Family family;
    private String familyId;
    /**
     * Both request objects are created on the first tap that needs them and reused on later taps;
     * either may still be null at onDestroy.
     */
    private JoinFamilyRequest joinFamilyListener;
    private JoinFamilyAsAdminRequest familyRequestListener;
    private LoginManager loginManager;
    private LoginParam loginParam;
    /**
     * Read from the "isHadSwitchServer" extra, default false; it is sent as type 1 or 0 in the
     * admin request and makes SwitchLoginTask reset the server switch before logging in.
     */
    private boolean hadSwitchServer;

    /**
     * The three values of joinState; initData picks one and onClick branches on it, and joinState
     * stays NO_ADMIN until initData runs.
     */
    private final int NO_ADMIN = 1;
    private final int NO_JOIN_FAMILY = 2;
    private final int ALREADY_JOIN_FAMILY = 3;
    private int joinState = NO_ADMIN;

    /**
     * Read by SwitchLoginTask from its pool thread.
     */
    boolean isHadSwitchServer() {
        return hadSwitchServer;
    }

    /**
     * Called by JoinRequestCallback when the admin join fails with result 74; the first button
     * only closes the sheet, and the second opens the feedback page.
     */
    void showOutOfLimitDialog() {
        FamilySheetDialogFragment familyDialog = new FamilySheetDialogFragment(
                getString(R.string.fail_to_add_family),
                getString(R.string.out_of_limit_family_number_add),
                getString(R.string.got_it),
                FamilyNavigation.getServiceButtonText(FamilyCaptureResultActivity.this),
                (view) -> {
                },
                (view) -> {
                    onOutOfLimitHelpClick(view);
                });
        familyDialog.show(getSupportFragmentManager(), familyDialog.getTag());
    }

    private void onOutOfLimitHelpClick(View view) {
        FamilyNavigation.openFeedbackPage(FamilyCaptureResultActivity.this, false);
    }

    private void showJoinFailDialog(JoinFamilyEvent event) {
        CustomizeDialog dialog = new CustomizeDialog(FamilyCaptureResultActivity.this);
        dialog.setDialogTitleText(getString(R.string.family_join_fail_title));
        Account serviceProviderAccount = event.getServiceProviderAccount();
        String account = "%@（*%）";
        account = account.replace("%@", !TextUtils.isEmpty(serviceProviderAccount.getUserName()) ? serviceProviderAccount.getUserName() : "");
        String email = "";
        if (!TextUtils.isEmpty(serviceProviderAccount.getEmail())) {
            email = " (" + serviceProviderAccount.getEmail() + "）";
        }
        account = account.replace("（*%）", !TextUtils.isEmpty(serviceProviderAccount.getPhone()) ? " (" + serviceProviderAccount.getPhone() + "）" : email);
        dialog.showSingleBtnDialog(String.format(getString(R.string.family_join_fail), account), true, ButtonTextStyle.KNOW_BTN, () -> {
            dialog.dismiss();
            finish();
        });
    }

    /**
     * Must run after initViews, because it writes to the views, and after familyId is set. A
     * family with an empty creator lets the user join as admin; otherwise the current user's
     * families from FamilyDao are searched for familyId, and a null or empty list counts as not
     * joined.
     */
    private void initData() {
        ImageManager.getInstance().displayWithLoadingResource(family.getPic(), familyIcon, R.drawable.icon_house_big);
        familyNameView.setText(family.getFamilyName());
        if (StringUtil2.isEmpty(family.getCreator())) {
            joinState = NO_ADMIN;
            enterFamilyView.setText(getResources().getString(R.string.join_admin));
            familyAccountView.setText(getResources().getString(R.string.no_admin));

        } else {
            List<Family> list = FamilyDao.getInstance().getByUserId(UserAccountPreferences.getCurrentUserId(this));
            if (list != null && list.size() > 0) {
                boolean alreadyJoin = false;
                for (Family f : list) {
                    if (f != null && f.getFamilyId().equals(familyId)) {
                        alreadyJoin = true;
                        break;
                    }
                }
                if (!alreadyJoin) {
                    joinState = NO_JOIN_FAMILY;
                    enterFamilyView.setText(getResources().getString(R.string.join_member));
                } else {
                    joinState = ALREADY_JOIN_FAMILY;
                    enterFamilyView.setText(getResources().getString(R.string.join_enter_family));

                }
            } else {
                joinState = NO_JOIN_FAMILY;
                enterFamilyView.setText(getResources().getString(R.string.join_member));
            }
            // The shown account falls back from phone to email to user name, then is formatted by
            // what it looks like; a value that is neither a phone number nor an email is shown as
            // is.
            String showJoinAccount = family.getPhone();
            if (StringUtil2.isEmpty(showJoinAccount)) {
                showJoinAccount = family.getEmail();
            }
            if (StringUtil2.isEmpty(showJoinAccount)) {
                showJoinAccount = family.getUserName();
            }
            if (StringUtil2.isPhoneNumber(showJoinAccount)) {
                familyAccountView.setText(StringUtil2.formatPhoneNumber(showJoinAccount));
            } else if (StringUtil2.isEmail(showJoinAccount)) {
                familyAccountView.setText(StringUtil2.formatEmail(showJoinAccount));
            } else {
                familyAccountView.setText(showJoinAccount);
            }
        }
    }

    private void initViews() {
        familyIcon = (ImageView) findViewById(R.id.info_family_icon);
        enterFamilyView = (TextView) findViewById(R.id.enter_family);
        familyNameView = (TextView) findViewById(R.id.family_showname);
        familyAccountView = (TextView) findViewById(R.id.family_showaccount);
        // Taps on this view reach onClick below.
        enterFamilyView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_captureresult);
        family = (Family) getIntent().getSerializableExtra(
                "family_key");
        MyLogger.kLog().d(family);
        // Without a family id there is nothing to show or request, so the screen closes before any
        // view is set up.
        if (family == null || StringUtil2.isEmpty(family.getFamilyId())) {
            finish();
        } else {
            hadSwitchServer = getIntent().getBooleanExtra("isHadSwitchServer", false);
            // ImageManager is set up before initData, which loads the family picture through it.
            ImageManager.getInstance().init(ViHomeProApp.getStaticContext());
            familyId = family.getFamilyId();
            initViews();
            initData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopProcessResult is called only on the request objects that were created, since a user
        // who never tapped leaves both null.
        stopRequest(familyRequestListener, joinFamilyListener);
        LoginManager.getInstance(mAppContext).removeLoginFinishListener(this);
        if (joinFamilyListener != null) {
            joinFamilyListener.stopProcessResult();
        }
        if (familyRequestListener != null) {
            familyRequestListener.stopProcessResult();
        }
    }

    /**
     * Called by LoginManager once the login started in switchFamilyLogin finishes. The same steps
     * run for any state: the listener is removed so it fires once, familyId becomes the current
     * family, the home view is told to refresh, and MainActivity opens on the home tab with all
     * other activities finished.
     */
    @Override
    public void onStateChanged(int state) {
        dismissDialog();
        if (loginManager != null) {
            loginManager.removeLoginFinishListener(this);
        }
        if (!StringUtil2.isEmpty(familyId)) {
            //重置家庭选择
            FamilyHelper.setCurrentFamilyId(familyId);
            FamilyHelper.updateFamilyStatus(userId, familyId);
        }
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        ActivityStackManager.getInstance().finishActivitiesNotNamed(MainActivity.class.getName());
    }

    /**
     * The callback is built once with this family id and reused on later taps; hadSwitchServer
     * maps to type 1, otherwise 0.
     */
    public void sendAdminJoinRequest(String familyId) {
        String uid = UserAccountPreferences.getCurrentUserId(mAppContext);
        if (familyRequestListener == null) {
            familyRequestListener = new JoinRequestCallback(this, familyId);
        }
        familyRequestListener.requestJoinFamilyAsAdminWithType(uid, familyId,
                hadSwitchServer ? 1 : 0);
    }

    /**
     * Shown after a successful member join request; the button closes the dialog and the activity.
     */
    public void showJoinSuccessAndFinish() {
        CustomizeDialog dialog = new CustomizeDialog(FamilyCaptureResultActivity.this);
        dialog.showSingleBtnDialog(getString(R.string.join_family_request_success_tip), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * On success the progress dialog closes and the success dialog follows; on failure, result 559
     * opens the dialog naming the service-provider account, and any other code shows an error
     * toast for that code.
     */
    public void sendJoinFamilyRequest(String familyId) {

        if (joinFamilyListener == null) {
            joinFamilyListener = new JoinFamilyRequest() {
                @Override
                public void onJoinFamilyResult(BaseEvent event) {
                    if (event != null) {
                        JoinFamilyEvent resultEvent = (JoinFamilyEvent) event;
                        if (resultEvent.isSuccess()) {
                            dismissDialog();
                            showJoinSuccessAndFinish();
                            return;
                        } else {
                            dismissDialog();
                            if (resultEvent.getResult() == 559) {
                                showJoinFailDialog(resultEvent);
                                return;
                            }
                            ToastUtil.showErrorToast(event.getResult());
                        }
                    }
                }
            };
        }
        String uid = UserAccountPreferences.getCurrentUserId(FamilyCaptureResultActivity.this);
        joinFamilyListener.requestJoinFamily(uid, familyId);
    }

    /**
     * Logs in again with the last login user name, its stored MD5 password and familyId, and
     * registers this activity so onStateChanged runs when login finishes. Called directly for
     * ALREADY_JOIN_FAMILY and from SwitchLoginTask after an admin join.
     */
    public void switchFamilyLogin(String familyId) {
        MyLogger.ylog().i("switchFamilyLogin: " + familyId);
        loginManager = LoginManager.getInstance(mContext);
        String lastLoginUserName = UserAccountPreferences.getLastLoginUserName(mContext);
        String md5Password = UserAccountPreferences.getMd5Password(mContext, lastLoginUserName);
        loginParam = LoginParam.getLoginServerParam(lastLoginUserName, md5Password, familyId);
        loginManager.addLoginFinishListener(this);
        loginManager.login(loginParam);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.enter_family:
                // Rapid repeat taps are dropped so a request is not sent twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                MyLogger.ylog().i("onClick: start");
                if (joinState == NO_ADMIN) {
                    MyLogger.ylog().i("onClick: NO_ADMIN，" + familyId);
                    // The progress dialog opened here is closed by the result callbacks or by
                    // onStateChanged.
                    showDialogNow();
                    sendAdminJoinRequest(familyId);
                } else if (joinState == NO_JOIN_FAMILY) {
                    MyLogger.ylog().i("onClick: NO_JOIN_FAMILY，" + familyId);
                    showDialogNow();
                    sendJoinFamilyRequest(familyId);
                } else if (joinState == ALREADY_JOIN_FAMILY) {
                    MyLogger.ylog().i("onClick: ALREAD_JOIN_FAMILY，" + familyId + ": " + FamilyHelper.getCurrentFamilyId());
                    // When the family is already current, no new login is needed; otherwise a
                    // login with familyId switches to it.
                    if (familyId.equals(FamilyHelper.getCurrentFamilyId())) {
                        //刚好就是已经切好的家庭了
                        MyLogger.ylog().i("onClick: ALREAD_JOIN_FAMILY，当前的家庭就是已经切换的家庭");
                        startMainActivity();
                    } else {
                        MyLogger.ylog().i("onClick: ALREAD_JOIN_FAMILY，需要切换家庭" + familyId);
                        showDialogNow();
                        switchFamilyLogin(familyId);
                    }
                }
                MyLogger.ylog().i("onClick: end");
                break;
        }
    }

    /**
     * Opens MainActivity on the home tab and finishes all other activities, leaving the current
     * family as it is.
     */
    @Override
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        ActivityStackManager.getInstance().finishActivitiesNotNamed(MainActivity.class.getName());
    }
}
