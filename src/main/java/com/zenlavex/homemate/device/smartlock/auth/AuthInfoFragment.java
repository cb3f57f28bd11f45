/*
 * Shows the details of one smart-lock unlock authorization: its code digit by digit, validity,
 * phone, visitor, authorizer, creation time and a remaining-time countdown. An
 * AuthUnlockPresenter, created in init from the fragment arguments, loads the data and calls back
 * through the AuthContract.LockView methods, which only render it. Leaving the page, by back key,
 * bar button, expiry or some result codes, goes through openPasswordPage. That method pops to the
 * BLE or H1 temporary-password fragment, or finishes the activity for other locks. The fragment is
 * registered on the default EventBus from onCreate to onDestroy. While registered, a matching
 * temp-password unlock event removes a one-time authorization from the local DAO.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import java.util.Date;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.H1TemporaryPasswordFragment;
import com.zenlavex.homemate.event.ObjectModelEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AuthUnlockUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.LockPasswordUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.SystemInfo;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * View half of the auth-unlock contract; everything it displays comes from presenter callbacks or
 * from presenter getters.
 */
public class AuthInfoFragment extends NewBaseFragment implements AuthContract.LockView {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.ll_content_parent)
    LinearLayout mContentLayout;
    /**
     * Prefix marker cell before the digits; onUserInfoLoaded decides whether it shows and which
     * symbol it holds.
     */
    @BindView(R.id.tv_code_star)
    TextView tv_code_star;
    @BindView(R.id.view)
    View mMiddleView;
    @BindView(R.id.tv_copy_code)
    TextView mCopyCodeTextView;
    @BindView(R.id.tv_countdown)
    TextView mAuthCountdown;
    /**
     * tv_code1 to tv_code6 each hold one character of the code, filled in order by
     * onUserInfoLoaded.
     */
    @BindView(R.id.tv_code1)
    TextView mAuthCode1TextView;
    @BindView(R.id.tv_code2)
    TextView mAuthCode2TextView;

    @BindView(R.id.tv_auth_tip)
    TextView mAuthTipTextView;
    /**
     * Empty view whose height init sets at runtime so the content reaches the bottom of the
     * screen.
     */
    @BindView(R.id.view_padding_bottom)
    View mPaddingBottomView;

    @BindView(R.id.ll_phone)
    LinearLayout mPhoneLayout;
    @BindView(R.id.line_phone)
    LineView mPhoneLine;
    @BindView(R.id.tv_auth_time_tip)
    TextView mAuthTimeTipTextView;
    @BindView(R.id.tv_code3)
    TextView mAuthCode3TextView;
    @BindView(R.id.tv_code4)
    TextView mAuthCode4TextView;
    @BindView(R.id.tv_code5)
    TextView mAuthCode5TextView;
    @BindView(R.id.tv_code6)
    TextView mAuthCode6TextView;
    @BindView(R.id.tv_phone)
    TextView mAuthPhoneTextView;
    @BindView(R.id.tv_auth_count_tip)
    TextView mAuthCountTipTextView;
    @BindView(R.id.line_auth_time)
    LineView lineAuthTime;
    @BindView(R.id.tv_auth_time)
    TextView mAuthTimeTextView;
    @BindView(R.id.ll_authorizer)
    LinearLayout mAuthorizerLayout;
    @BindView(R.id.tv_visitor)
    TextView mAuthVisitorTextView;
    @BindView(R.id.tv_author)
    TextView mAuthorTextView;
    @BindView(R.id.line_author)
    LineView mAuthorLine;
    @BindView(R.id.tv_delete_code)
    TextView tvDeleteCode;
    /**
     * Unlock-notice switch; user toggles go to the presenter, and updateNotifySwitch sets it from
     * code.
     */
    @BindView(R.id.btn_unlock_notice)
    SwitchButton btn_unlock_notice;

    @BindView(R.id.view_code_star)
    View view_code_star;
    /**
     * Suffix marker cell after the digits, shown only for the star/hash and O8/Q8 styles.
     */
    @BindView(R.id.tv_code_end)
    TextView tv_code_end;
    @BindView(R.id.view_code_end)
    View view_code_end;


    /**
     * Delete-confirmation dialog, created on the first delete tap and reused on later taps.
     */
    private CustomizeDialog dialog;
    Unbinder unbinder;
    /**
     * Created once in init, so it exists only after the first content view has been inflated.
     */
    private AuthUnlockPresenter presenter;

    /**
     * 格式化时间字符串
     * 换成X天X小时X分钟格式
     *
     * @param minutes
     * @return String
     */
    private String formatDuration(int minutes) {
        // Splits minutes into days, remaining hours and minutes; zero or negative input gives an
        // empty string. For 1500 it gives 1 day, 1 hour and 0 minutes, so only the day and hour
        // parts are appended.
        StringBuffer sb = new StringBuffer();
        if (minutes > 0) {
            int days = minutes / (60 * 24);
            int hours = minutes / 60 - 24 * days;
            int mins = minutes % 60;
            // Exactly 1440 minutes would read as one day, so it is rewritten as 24 hours instead.
            if (days == 1 && hours == 0 && mins == 0) {
                hours = 24;
                days = 0;
            }
            if (days > 0) {
                sb.append(days + context.getResources().getString(R.string.day_another_name));
            }

            if (hours > 0) {
                sb.append(hours + context.getResources().getString(R.string.time_hours));
            }

            if (mins > 0) {
                sb.append(mins + context.getResources().getString(R.string.time_minutes));
            }
        }

        return sb.toString();
    }

    /**
     * 返回密码页面，其他设备直接关闭页面
     */
    private void openPasswordPage() {
        // The host activity can be gone when a late callback or timer arrives; in that case
        // nothing is popped and a warning is logged.
        if (getHostActivity() != null) {
            if (ProductManager.isBleLock(presenter.getDevice())) {
                getHostActivity().popTo(BleTemporaryPasswordFragment.class);
            } else if (ProductManager.isH1Lock(presenter.getDevice())) {
                getHostActivity().popTo(H1TemporaryPasswordFragment.class);
            } else {
                getHostActivity().finish();
            }
        } else {
            MyLogger.kLog().w("activity is null");
        }

    }

    /**
     * 更新解锁通知开关
     *
     * @param open
     */
    private void updateNotifySwitch(boolean open) {
        // Skips the update when the fragment is no longer in a working state, because presenter
        // and event callbacks can arrive after the view is gone.
        if (!isFragmentWork())
            return;
        btn_unlock_notice.setIsOn(open);
    }

    /**
     * 展示开锁成功
     */
    private void showOpenSuccessDialog(String openUserName, long time) {
        MyLogger.ylog().i("showDialogTip: " + time);
        CustomizeDialog successDiaog = new CustomizeDialog(context);
        successDiaog.setDialogTitleText(getString(R.string.lock_open_success));
        // The time argument is in seconds and is scaled to milliseconds before only the hour and
        // minute are formatted.
        String content = String.format(getString(R.string.smart_lock_open_result_tip), openUserName, TimeFormatUtil.formatTime(time * 1000L, "HH:mm"));
        successDiaog.showSingleBtnDialog(content, ButtonTextStyle.KNOW_BTN, new OnBtnClickL[]{new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Dismisses before navigating so the dialog does not outlive the page it belongs
                // to.
                successDiaog.dismiss();
                openPasswordPage();
            }
        }});
    }

    private void init() {
        BaseFragmentActivity activity = getHostActivity();
        // The presenter reads the authorization to show from the fragment arguments and reports
        // back through this view.
        presenter = new AuthUnlockPresenter(activity, this, getArguments());
        presenter.init();

        // Posted so the content is measured after layout; before the first layout pass getHeight
        // returns 0.
        mContentLayout.post(new Runnable() {
            @Override
            public void run() {
                int contentHeight = mContentLayout.getHeight();
                int barHeight = (int) activity.getResources().getDimension(R.dimen.bar_height);
                int[] screenSizePixels = CommonUtil2.getScreenSizePixels(activity);
                // Usable height is the screen height minus the status bar and navigation bar. With
                // a 1920 px screen, a 60 px status bar and a 144 px bar this is 1716, so content
                // 1500 px tall gets a 216 px bottom filler.
                int phoneContentH = screenSizePixels[1] - StatusBarHelper.getStatusBarHeight(activity) - barHeight;
                MyLogger.kLog().d("phoneContentH:" + phoneContentH + ",contentHeight:" + contentHeight);
                // 需要动态设置一个底部内边距
                if (contentHeight < phoneContentH) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, phoneContentH - contentHeight);
                    mPaddingBottomView.setLayoutParams(layoutParams);
                } else {
                    int pxHeight = (int) activity.getResources().getDimension(R.dimen.height_30dp);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, pxHeight);
                    mPaddingBottomView.setLayoutParams(layoutParams);
                }

            }
        });

        btn_unlock_notice.setOnSwitchButtonOnOffListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton sb, View obj, boolean on) {
                // The progress bar stays up until the presenter reports back through
                // onCountChanged, which cancels it.
                navigationBar.showLoadProgressBar();
                presenter.setUnlockNoticeOn(on);
            }


        });

        // Sub-devices in the product list use the temporary-password title from the start;
        // onUnlockDataReceived may replace it later.
        if (ProductManager.getInstance().isSubDeviceInList(presenter.getDevice())) {
            navigationBar.setCenterTitleText(getString(R.string.lock_type_tmp_pass));
        }

    }

    @Override
    protected View createContentView() {
        // The root view is reused across view recreation. On the first call the layout is
        // inflated, bound and initialised. Later calls only rebind the views, so init and
        // presenter creation happen once per fragment instance.
        View results = rootView;
        if (results == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getHostActivity())
                    .inflate(R.layout.fragment_auth_info, null);
            ButterKnife.bind(this, layout);
            init();
            results = layout;
        } else {
            unbinder = ButterKnife.bind(this, rootView);
        }
        return results;
    }

    @Override
    public void onPayloadReceived(PayloadData payloadData) {
        // Names the opener in the success dialog; if no visitor name is shown, the displayed phone
        // text is used instead.
        String visitor = mAuthVisitorTextView.getText().toString();
        showOpenSuccessDialog(TextUtils.isEmpty(visitor) ? mAuthPhoneTextView.getText().toString() : visitor, payloadData.getTime());
    }

    @Override
    public void onUserInfoLoaded(String authCode, boolean showCode) {
        MyLogger.ylog().i("onInitAuthCode: " + showCode + " , " + authCode);
        // showCode controls whether the copy action and its divider are visible. The same flag
        // selects real or masked symbols for the prefix and suffix markers.
        mMiddleView.setVisibility(showCode ? View.VISIBLE : View.GONE);
        mCopyCodeTextView.setVisibility(showCode ? View.VISIBLE : View.GONE);
        //按设备类型显示密码前后标志位
        if (LockPasswordUtil.isPlainCode(presenter.getDevice())) {
            tv_code_star.setVisibility(View.GONE);
            view_code_star.setVisibility(View.GONE);
            tv_code_end.setVisibility(View.GONE);
            view_code_end.setVisibility(View.GONE);
        } else {
            if (LockPasswordUtil.isStarHashCode(presenter.getDevice())) {

                tv_code_star.setVisibility(View.VISIBLE);
                view_code_star.setVisibility(View.VISIBLE);
                tv_code_end.setVisibility(View.VISIBLE);
                tv_code_end.setText(showCode ? "#" : "*");
                view_code_end.setVisibility(View.VISIBLE);
            } else if (ProductManager.getInstance().isO8OrQ8(presenter.getDevice())) {

                tv_code_star.setVisibility(View.VISIBLE);
                view_code_star.setVisibility(View.VISIBLE);
                tv_code_end.setVisibility(View.VISIBLE);
                tv_code_end.setText(showCode ? "✓" : "*");
                tv_code_star.setText(showCode ? "<" : "*");
                view_code_end.setVisibility(View.VISIBLE);
            } else if (ProductManager.getInstance().isFamilyModel(presenter.getDevice().getModel())) {

                tv_code_star.setVisibility(View.VISIBLE);
                view_code_star.setVisibility(View.VISIBLE);
                tv_code_end.setVisibility(View.GONE);
                view_code_end.setVisibility(View.GONE);
            } else {
                tv_code_star.setVisibility(View.GONE);
                view_code_star.setVisibility(View.GONE);
                tv_code_end.setVisibility(View.GONE);
                view_code_end.setVisibility(View.GONE);
            }
        }

        // Fills the digit views from left to right. For "1234" only the first four are set, and
        // views 5 and 6 keep whatever text they had. Characters after the sixth are never shown,
        // and an empty code sets nothing.
        int length = authCode.length();
        if (length >= 1) {
            mAuthCode1TextView.setText(authCode.substring(0, 1));
            if (length >= 2) {
                mAuthCode2TextView.setText(authCode.substring(1, 2));
                if (length >= 3) {
                    mAuthCode3TextView.setText(authCode.substring(2, 3));
                    if (length >= 4) {
                        mAuthCode4TextView.setText(authCode.substring(3, 4));
                        if (length >= 5) {
                            mAuthCode5TextView.setText(authCode.substring(4, 5));
                            if (length >= 6) {
                                mAuthCode6TextView.setText(authCode.substring(5, 6));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setUnlockNoticeEnabled(boolean enabled) {
        // Presenter-driven state change of the notice switch, subject to the same fragment-alive
        // check.
        updateNotifySwitch(enabled);
    }

    @Override
    public void onAuthSuccess() {
        MyLogger.kLog().w("Auth code disabled");
        // Leaves the page once the presenter reports this callback.
        openPasswordPage();
    }

    @Override
    public boolean onBackPressed() {
        openPasswordPage();
        // Returning true consumes the back key so the host does not pop on its own after
        // openPasswordPage.
        return true;
    }

    @Override
    public void onBarLeftClick(View tv) {
        openPasswordPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; onEventMainThread only receives
        // events between the two.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog and releases the presenter before unregistering from the bus.
        dismissDialog();
        presenter.release();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 临时密码开锁后，将当前一次性授权标记为删除
     *
     * @param event
     */
    public final void onEventMainThread(ObjectModelEvent event) {
        // Acts only on an unlock event of type temp password, and only for the authorization shown
        // here. The device ids must match, the authorization must be single-use (number 1), and
        // its authorizedId, as text, must equal the event userID. It is then flagged deleted and
        // removed from the DAO.
        MyLogger.ylog().i("物模型事件处理: " + event);
        if (event != null && event.event != null && event.event.value != null
                && "unlock".equals(event.event.name)
                && StringUtil2.isEqual("temp password", event.event.value.type)) {
            AuthUnlockData authUnlockData = presenter.getAuthUnlockData();
            if (authUnlockData != null && StringUtil2.isEqual(authUnlockData.getDeviceId(), event.deviceId)
                    && (authUnlockData.getNumber() == 1)
                    && StringUtil2.isEqual(String.valueOf(authUnlockData.getAuthorizedId()), event.event.value.userID)) {
                authUnlockData.setDelFlag(1);
                AuthUnlockDao.getInstance().removeData(authUnlockData);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the presenter to reload, so returning to the page shows the current
        // authorization state.
        presenter.onAuthFinished();
    }


    @OnClick({R.id.tv_delete_code, R.id.tv_copy_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_copy_code:
                // The copied text wraps the saved key in the same markers the screen shows for
                // this lock kind. For key 123456, a star/hash lock copies *123456# and a family
                // model copies *123456.
                String copyText;
                if (LockPasswordUtil.isPlainCode(presenter.getDevice())) {
                    copyText = presenter.getSavedUnlockKey();
                } else if (LockPasswordUtil.isStarHashCode(presenter.getDevice())) {
                    copyText = "*" + presenter.getSavedUnlockKey() + "#";
                } else if (ProductManager.getInstance().isO8OrQ8(presenter.getDevice())) {
                    copyText = "<" + presenter.getSavedUnlockKey() + "✓";
                } else if (ProductManager.getInstance().isFamilyModel(presenter.getDevice().getModel())) {
                    copyText = "*" + presenter.getSavedUnlockKey();
                } else {
                    copyText = presenter.getSavedUnlockKey();
                }

                // The clip label is a UI string; the toast confirms the copy once the clip has
                // been set.
                ClipboardManager clipboardManager = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText(getString(R.string.smart_lock_get_pass), copyText));
                ToastUtil.showToast(R.string.copy_success);

                break;
            case R.id.tv_delete_code:
                if (dialog == null) {
                    dialog = new CustomizeDialog(getHostActivity());
                    dialog.setDialogTitleText(getString(R.string.smart_lock_delete_pass));
                }
                // Two-button dialog: the first slot has no listener, so only the second, delete,
                // button runs the action below.
                dialog.showTwoBtnCustomDialog(getString(R.string.lock_auth_delete_code_content), getString(R.string.delete), new OnBtnClickL[]{null, new OnBtnClickL() {


                    @Override
                    public void onBtnClick() {
                        // Dismisses the confirmation first, then shows the loading dialog before
                        // handing off to the presenter.
                        dialog.dismiss();
                        showDialog();
                        presenter.dismissLoading();
                    }
                }});
                break;
        }
    }

    @OnLongClick({R.id.tv_code1})
    public boolean onViewLongClicked(View view) {
        // A long press on the first digit shows the authorization's authorizedId as a toast;
        // returning false leaves the event unconsumed.
        if (view == mAuthCode1TextView) {
            AuthUnlockData authUnlockData = presenter.getAuthUnlockData();
            if (authUnlockData != null) {
                ToastUtil.showMessage(authUnlockData.getAuthorizedId() + "");
            }
        }
        return false;
    }

    @Override
    public void onCountChanged(int resultCode) {

        // Ends the progress bar started by the notice switch; a non-zero result code is reported
        // as an error toast.
        if (isFragmentWork()) {
            navigationBar.cancelLoadProgressBar();
            if (resultCode != 0) {
                ToastUtil.showErrorToast(resultCode);
            }
        }
    }

    @Override
    public void onTimeChanged(int time) {
        // time is the remaining seconds, scaled to milliseconds for formatting; when it reaches 0
        // the page closes.
        mAuthCountdown.setText(context.getString(R.string.common_lave) + TimeFormatUtil.formatCountdownTime(context, time * 1000L));
        if (time == 0) {
            openPasswordPage();
        }
    }

    @Override
    public void onUnlockDataReceived(AuthUnlockData unlockData, BaseBo data) {

        MyLogger.kLog().d("authUnlockData:" + unlockData);
        MyLogger.kLog().d("baseBo:" + data);
        // With no authorization data nothing is updated, and all fields keep their current
        // content.
        if (unlockData == null) return;

        // Single-use (number 1) versus many-times label, used as the count tip in the non-timed
        // branches.
        String authType = context.getString(unlockData.getNumber() == 1 ? R.string.auth_lock_type_once_effective : R.string.auth_lock_type_many_times_effective);

        Device authDevice = DeviceDao2.getInstance().findByDeviceId(unlockData.getDeviceId());
        // The lock kind is taken from the device stored for the authorization's device id. Only
        // BLE locks show the countdown.
        if (ProductManager.isH1Lock(authDevice) || ProductManager.isBleLock(authDevice)) {

            if (ProductManager.isBleLock(authDevice)) {
                mAuthCountdown.setVisibility(View.VISIBLE);
            }

            String time = LockAuthTextUtil.getPwdUseTypeText(context, unlockData);
            String centerTitleStr;
            // Timed authorizations show the use-type text plus a start-to-end range and the
            // period-password title. Other H1/BLE ones show the time range and use-count label;
            // BLE locks then replace the custom-password title.
            if (AuthUnlockUtil.hasTimedPwdType(unlockData)) {
                String rangeTime = LockAuthTextUtil.getStartTimeText(context, unlockData) + " ~ " + LockAuthTextUtil.getEndTimeText(context, unlockData);
                mAuthTimeTipTextView.setText(time);
                mAuthCountTipTextView.setText(rangeTime);
                centerTitleStr = getResources().getString(R.string.lock_period_password);
            } else {
                String startTime = LockAuthTextUtil.getTimeRangeString(unlockData);
                mAuthTimeTipTextView.setText(startTime);
                mAuthCountTipTextView.setText(authType);
                centerTitleStr = getResources().getString(R.string.lock_custom_password);
                if (ProductManager.isBleLock(authDevice)) {
                    centerTitleStr = getResources().getString(R.string.smart_lock_get_pass);
                }
            }

            navigationBar.setCenterTitleText(centerTitleStr);
        } else if (ProductManager.getInstance().isSubDeviceInList(device)) {
            navigationBar.setCenterTitleText(getString(R.string.lock_type_tmp_pass));
        } else {

            // End of validity is startTime in seconds plus time in minutes, both converted to
            // milliseconds. Start 1000 s with time 30 gives 1,000,000 + 1,800,000 = 2,800,000 ms.
            String validStr = TimeFormatUtil.formatTime(unlockData.getStartTime() * 1000L + unlockData.getTime() * 60000L);
            mAuthTimeTipTextView.setText(validStr);
            mAuthCountTipTextView.setText(authType);

        }
        mAuthTipTextView.setText(R.string.lock_auth_valid_tip);
        String phone = unlockData.getPhone();
        // An empty phone hides both the phone row and its divider line.
        if (!StringUtil2.isNotEmpty(phone)) {
            mPhoneLayout.setVisibility(View.GONE);
            mPhoneLine.setVisibility(View.GONE);
        } else {
            String phoneText = StringUtil2.formatPhone(phone);
            mPhoneLine.setVisibility(View.VISIBLE);
            mPhoneLayout.setVisibility(View.VISIBLE);
            mAuthPhoneTextView.setText(phoneText);
        }

        // Non-null data shows the visitor row and authorizer. A DoorUserData name falls back to
        // the authorization phone, then to an empty string. Any other non-null data is read as a
        // DoorUserBind name.
        if (data != null) {
            if (data instanceof DoorUserData) {

                String userName = ((DoorUserData) data).getName();
                if (TextUtils.isEmpty(userName)) {
                    if (!TextUtils.isEmpty(unlockData.getPhone())) {
                        userName = unlockData.getPhone();
                    } else {
                        userName = "";
                    }
                }

                mAuthVisitorTextView.setText(userName);
            } else {
                DoorUserBind doorUserBind = (DoorUserBind) data;
                mAuthVisitorTextView.setText(doorUserBind.getName());
            }
            mAuthorizerLayout.setVisibility(View.VISIBLE);
            mAuthorLine.setVisibility(View.VISIBLE);
            mAuthorTextView.setText(unlockData.getAuthorizer());
        } else {
            MyLogger.kLog().w("doorUser is null.");
            mAuthorizerLayout.setVisibility(View.GONE);
            mAuthorLine.setVisibility(View.GONE);
        }
        // Timed H1 authorizations show createTime passed as is; all others show startTime scaled
        // from seconds to milliseconds.
        if (ProductManager.isH1Lock(authDevice) && AuthUnlockUtil.hasTimedPwdType(unlockData)) {
            mAuthTimeTextView.setText(SystemInfo.formatDate(new Date(unlockData.getCreateTime())));
        } else {
            mAuthTimeTextView.setText(SystemInfo.formatDate(new Date(unlockData.getStartTime() * 1000L)));
        }

    }

    @Override
    public void refreshData(ViewEvent event) {
        super.refreshData(event);
        if (isFragmentWork()) {
            // Reacts only to changes in the listed tables; changes to other tables leave the page
            // untouched.
            List<String> dataList = event.tableNames;
            if (CollectionUtil.isNotEmpty(dataList)) {
                if (dataList.contains("authorizedUnlock") || dataList.contains("doorUser")
                        || dataList.contains("doorUserBind")) {
                    if (presenter != null) {
                        // Changes to authorization, door-user or binding tables trigger the same
                        // reload that onResume performs.
                        presenter.onAuthFinished();// 重新加载授权数据
                    }
                } else if (dataList.contains("messagePush")) {
                    boolean unlockNoticeEnabled = presenter == null || !presenter.isPushEnabled();
                    updateNotifySwitch(unlockNoticeEnabled);

                }
            }
        }

    }

    @Override
    public void showErrorCode(int resultCode) {
        dismissDialog();
        // Result 0 or 26 leaves this page. Result 30 shows an error and finishes every activity
        // except MainActivity. Other codes only show an error toast.
        if (resultCode == 0 || resultCode == 26) {
            openPasswordPage();
        } else if (resultCode == 30) {
            ToastUtil.showErrorToast(resultCode);
            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
        } else {
            ToastUtil.showErrorToast(resultCode);
        }
    }
}
