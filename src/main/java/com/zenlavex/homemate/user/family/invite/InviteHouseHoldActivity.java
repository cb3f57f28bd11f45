/*
 * Screen where the current user types an account and invites it into a family whose id comes from
 * the launch intent, along with an optional prefilled account and door user binding. The custom
 * edit text's validation callbacks enable or disable the send button. A click checks the network,
 * shows a loading dialog and hands the request to the presenter. The presenter later calls back
 * onInviteSent, onInviteFailed, onEmailSent or onInviteError, and each of these first clears the
 * loading dialog, then shows a toast or dialog chosen by the result. The presenter is created and
 * initialised in onCreate, before any click, and released in onDestroy.
 */
package com.zenlavex.homemate.user.family.invite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.permission.MainThreadPermissionListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * 邀请家庭成员
 */
public class InviteHouseHoldActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener,
        InviteHouseHoldContract.InviteHouseHoldView,
        EditTextWithCompound.OnInputListener {

    /**
     * Created in initData; the activity keeps the concrete type because sendInvite is not part of
     * the contract interface.
     */
    private InviteHouseHoldPresenterImpl presenter;

    private NavigationBar navigationBar;

    private EditTextWithCompound accountInput;

    /**
     * Account passed under "target"; when non-empty, initViews prefills it into the input, so it
     * must be read before initViews runs.
     */
    private String targetAccount;

    private TextView sendInviteText;

    /**
     * Required extra: onCreate finishes the screen when it is empty.
     */
    private String familyId = null;

    private String familyCreatorId = null;

    private PermissionListener permissionListener;
    /**
     * Optional binding read from the intent and forwarded with every family invite; may be null.
     */
    private DoorUserBind doorUserBind;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);
        setContentView(R.layout.activity_invite_household);
        targetAccount = getIntent().getStringExtra("target");
        familyId = getIntent().getStringExtra("family_id_key");
        familyCreatorId = getIntent().getStringExtra("family_creator_id_key");
        doorUserBind = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        initViews();
        initData();
        // finish() does not return from onCreate, so the views and presenter are already set up
        // when an empty family id closes the screen.
        if (StringUtil2.isEmpty(familyId)) {
            MyLogger.llog().e("FamilyInviteActivity FamilyId is Null!");
            finish();
        }
    }


    private void initData() {
        permissionListener = new MainThreadPermissionListener(this, "", "");
        // init() must run before isWeChatInstalled or shareToWeChat, because both use the WeChat
        // handle it creates.
        presenter = new InviteHouseHoldPresenterImpl(this);
        presenter.init();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        navigationBar.setBarRightListener(this);
        accountInput = (EditTextWithCompound) findViewById(R.id.accountEditText);
        accountInput.setType(3);
        accountInput.setOnInputListener(this);
        accountInput.setNeedRestrict(false);
        if (StringUtil2.isNotEmpty(targetAccount)) {
            accountInput.setText(targetAccount);
            accountInput.setSelection(targetAccount.length());
        }
        sendInviteText = (TextView) findViewById(R.id.send_invite_text);
        // Starts disabled and only onRightful enables it, so nothing can be sent until the input
        // reports a valid account.
        sendInviteText.setEnabled(false);
        sendInviteText.setOnClickListener(this);
        // Returning false leaves the touch to the edit text's normal handling; the listener only
        // switches on focus in touch mode when the field is touched.
        accountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                accountInput.setFocusableInTouchMode(true);
                return false;
            }
        });
        // In right-to-left languages the back arrow is mirrored: preScale(-1, 1) flips it
        // horizontally, and createBitmap copies it at full size with filtering.
        if (CommonUtil2.isRtlLanguage()) {
            BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.arrow_back_gray);
            Bitmap bitmap = drawable.getBitmap();
            Matrix matrix = new Matrix();
            matrix.preScale(-1f, 1f);
            Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            navigationBar.setLeftImage(finalBitmap);
        }
    }

    @Override
    public void onClearText(EditTextWithCompound editText) {

    }

    @Override
    public void onRightful(EditTextWithCompound editText) {
        // Called by the edit text when its content passes validation.
        sendInviteText.setEnabled(true);
    }

    @Override
    public void onUnlawful(EditTextWithCompound editText) {
        // Called when the content fails validation, which disables sending again.
        sendInviteText.setEnabled(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.send_invite_text:
                // Checked before the loading dialog appears, so an offline tap shows only the
                // toast.
                if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
                    ToastUtil.showToastWithDuration(R.string.network_canot_work, Toast.LENGTH_SHORT);
                    return;
                }
                // Kept in a field so the failure handler can offer an email invite to exactly the
                // account that was sent, even if the input changes meanwhile.
                typedAccount = accountInput.getText().toString();
                // The dialog stays up until one of the presenter callbacks calls
                // setLoading(false).
                showDialog(null, getString(R.string.family_invite_sending));
                String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
                // Passes -1 as forceInvite and true as needUpdate; the presenter supplies null for
                // the two list arguments of the request.
                presenter.sendInvite(userId, typedAccount, familyId, -1, doorUserBind, true);
                break;
        }
    }


    /**
     * @param userName 帐号
     * @param nickname 昵称
     */
    @Override
    public void onInviteSent(String userName, String nickname) {
        setLoading(false);
        // Example: nickname "Dad" and user name "user01" give "Dad(user01)"; an empty nickname
        // gives "(user01)".
        String displayName;
        if (StringUtil2.isEmpty(nickname)) {
            displayName = "(" + userName + ")";
        } else {
            displayName = nickname + "(" + userName + ")";
        }
        final CustomizeDialog dialog = new CustomizeDialog(InviteHouseHoldActivity.this);
        dialog.setDialogTitleText(getString(R.string.invitation_sent));
        dialog.showSingleBtnDialog(getString(R.string.family_invite_send, displayName), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The result is set only when the user taps the button, just before the screen
                // closes.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private String typedAccount;

    @Override
    public void onInviteFailed(int resultCode) {
        setLoading(false);
        // Each known code maps to its own message or dialog. Any other code is first offered to
        // ToastUtil.showCodeToast, and the generic failure text is shown only when that returns
        // false.
        if (resultCode == 10322) {
            showMessage(getString(R.string.TIMEOUT));
        } else if (resultCode == 1) {
            showMessage(getString(R.string.family_invite_fail_new));
        } else if (resultCode == 37) {
            showMessage(getString(R.string.family_invite_no_device));
        } else if (resultCode == 31) {
            // 如果海外版，提供邮箱邀请
            if (isOverseasVersion && StringUtil2.isEmail(typedAccount)) {
                final CustomizeDialog dialog = new CustomizeDialog(InviteHouseHoldActivity.this);
                dialog.setDialogTitleText(getString(R.string.account_not_registered));
                dialog.showTwoBtnCustomDialog(getString(R.string.try_email_for_quick_invitation),
                        getString(R.string.family_invite_by_email), null, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // Loading is shown again here; onEmailSent or onInviteError clears
                                // it.
                                setLoading(true);
                                presenter.sendEmailInvite(typedAccount);
                            }
                        });
                return;
            }
            // 如果安装了微信，提供微信邀请
            if (presenter.isWeChatInstalled()) {
                final CustomizeDialog dialog = new CustomizeDialog(this);
                dialog.setDialogTitleText(getString(R.string.account_not_registered));
                dialog.showTwoBtnCustomDialog(getString(R.string.try_wechat_for_quick_invitation),
                        getString(R.string.family_invite_from_weixin), null, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // Looks up the signed-in user's account so its phone or email can
                                // stand in for a missing display name.
                                Account account = AccountDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(mContext));
                                String title = getResources().getString(R.string.invite_to_join_household);
                                String userName = FlutterFamilyReporter.getUserDisplayName(UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext()));
                                String phone = account.getPhone();
                                String email = account.getEmail();
                                // Name fallback: use the display name if it is non-empty, else the
                                // phone, else the email. For example, no display name and an empty
                                // phone put the email in front of the share text.
                                if (!StringUtil2.isNotEmpty(userName)) {
                                    if (StringUtil2.isNotEmpty(phone)) {
                                        userName = phone;
                                    } else {
                                        userName = email;
                                    }
                                }
                                String text = userName + getString(R.string.family_invite_weixin_content);
                                // The logo is decoded again on each tap and becomes the share
                                // thumbnail.
                                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                                presenter.shareToWeChat(title, text, bm);
                            }
                        });
            } else {
                final CustomizeDialog dialog = new CustomizeDialog(InviteHouseHoldActivity.this);
                dialog.setDialogTitleText(getString(R.string.account_not_registered));
                dialog.showSingleBtnDialog(getString(R.string.family_invite_unregister_content), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
            }
        } else if (resultCode == 32) {
            showMessage(getString(R.string.family_invite_yourself));
        } else if (resultCode == 33) {
            showMessage(getString(R.string.family_invite_exist));
        } else if (resultCode == 34) {
            showMessage(getString(R.string.family_invite_forbid));
        } else if (resultCode == 555) {
            final CustomizeDialog dialog = new CustomizeDialog(InviteHouseHoldActivity.this);
            dialog.setDialogTitleText(getString(R.string.invitation_failed));
            dialog.showSingleBtnDialog(getString(R.string.it_is_an_account_of_a_service_provider), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            });
        } else if (!ToastUtil.showCodeToast(resultCode)) {
            showMessage(getString(R.string.family_invite_fail_new));
        }
    }

    @Override
    public void onEmailSent(String result) {
        setLoading(false);
        showMessage(getString(R.string.email_send_success));
    }

    @Override
    protected void onDestroy() {
        // Unregisters WeChat and asks the family model to cancel its invite request before the
        // base class tears the activity down.
        if (presenter != null) {
            presenter.unregisterWeChat();
            presenter.releaseFamilyModel();
        }
        super.onDestroy();
    }

    @Override
    public void setLoading(boolean loading) {
        // Maps the contract's loading flag onto the base activity's dialog helpers.
        if (loading) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showMessage(message);
    }

    @Override
    public void onInviteError(int resultCode) {
        // Reached from a non-zero email invite result; the toast text is chosen by the code.
        setLoading(false);
        ToastUtil.showErrorToast(resultCode);
    }
}
