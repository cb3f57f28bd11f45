/*
 * Builds the form for creating an unlock authorization on a lock device: a name, an optional phone
 * number with region code, a one-time or multi-use mode, validity hours or start and end times, a
 * repeat rule and, for devices where ProductManager.isType130 holds, a six-digit password. Each
 * choice is pushed into BleLockAuthPresenter, which holds the BleLockAuthUnLock being built and
 * receives this fragment as its AuthContract.BleAuthView. init must run first, since it loads the
 * device and creates the presenter that most methods use. submitAuth validates the form and hands
 * it to the presenter. onAuthUnlockResult closes the progress dialog and then opens
 * AuthInfoFragment or reports the error.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.DeviceSettingDao;
import com.zenlavex.homemate.device.smartlock.LockSelectPeriodFragment;
import com.zenlavex.homemate.permission.MainThreadPermissionListener;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSheetDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnOperItemClickListener;
import com.zenlavex.homemate.user.selectregion.RegionCodeBean;
import com.zenlavex.homemate.user.selectregion.SelectRegionActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;
import com.zenlavex.homemate.view.popup.LockTimeSelectPopup;

import app.theme.ThemeDrawables;
import crypto.LocaleUtil;
import region.RegionHelper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * 门锁授权
 */
public class AuthLockFragment extends NewBaseFragment implements AuthContract.BleAuthView,
        LockTimeSelectPopup.ITimeListener, SwitchButton.OnSwitchButtonOnOffListener {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;//标题栏
    @BindView(R.id.ll_content)
    LinearLayout mContentLayout;
    @BindView(R.id.et_name)//用户名字
            EditTextWithCompound mNameEditText;
    @BindView(R.id.ll_phone)
    LinearLayout mPhoneLayout;
    @BindView(R.id.phoneEditText)//电话号码
            EditTextWithCompound mPhoneEditText;
    @BindView(R.id.tv_phone_name)//根据电话号码匹配的用户名字
            TextView mPhoneNameTextView;
    @BindView(R.id.ll_auth_mode)//授权模式：一次性或多次性
            LinearLayout mAuthModeLayou;
    @BindView(R.id.ll_sub_auth_mode)
    LinearLayout mAuthModeSubLayou;
    @BindView(R.id.tv_auth_mode)
    TextView mAuthModeTextView;
    @BindView(R.id.ll_auth_validity)//生效时间：4小时、8小时、24小时或自定义
            LinearLayout mAuthValidityLayout;
    @BindView(R.id.ll_sub_auth_validity)
    LinearLayout mAuthValiditySubLayout;
    @BindView(R.id.tv_auth_validity)
    TextView mAuthValidityTextView;
    /**
     * Only three recent-user slots exist; onUserMapLoaded puts a map key in each slot's text and
     * the matching value in its hint.
     */
    @BindView(R.id.tv_recent_user1)//最近一次或者最近2次或者最近多次授权
            TextView mRecentUser1;
    @BindView(R.id.tv_recent_user2)
    TextView mRecentUser2;
    @BindView(R.id.tv_recent_user3)
    TextView mRecentUser3;
    @BindView(R.id.textTip)
    TextView mPhoneTipText;
    /**
     * Container of the recent-user slots; onUserMapLoaded hides it when the presenter supplies no
     * recent users.
     */
    @BindView(R.id.lockTipView)
    View mRecentUserView;
    @BindView(R.id.btnAuth)//确定授权
            TextView mAuthBtn;
    @BindView(R.id.ll_name)//用户名字
            LinearLayout mNameLayout;
    @BindView(R.id.iv_lock_userMember_icon)//通讯录
            ImageView mPhoneImage;
    /**
     * Shows "+" followed by the region's phone code; init makes it visible only when
     * phoneSupported, and a click opens SelectRegionActivity.
     */
    @BindView(R.id.tvPhoneArea)
    TextView tvPhoneArea;
    /**
     * 授权结束时间：年月日时分
     */
    @BindView(R.id.ll_auth_end_time)
    LinearLayout llAuthEndTime;

    /**
     * 授权结束时间
     */
    @BindView(R.id.tv_auth_end_time)
    TextView tvAuthEndTime;


    /**
     * 授权开始时间：年月日时分
     */
    @BindView(R.id.ll_auth_start_time)
    LinearLayout llAuthStartTime;
    /**
     * 授权开始时间
     */
    @BindView(R.id.tv_auth_start_time)
    TextView tvAuthStartTime;
    /**
     * 密码重复
     */
    @BindView(R.id.ll_auth_repet)
    LinearLayout llAuthRepet;
    @BindView(R.id.ll_sub_auth_repet)
    LinearLayout llSubAuthRepet;
    @BindView(R.id.tv_auth_repet)
    TextView tvAuthRepet;

    /**
     * 开锁通知
     */
    @BindView(R.id.btn_unlock_notice_switch)
    SwitchButton btn_unlock_notice_switch;
    /**
     * 自定义密码输入框
     */
    @BindView(R.id.et_generate_random_pwd)
    EditText etGenerateRandomPwd;
    @BindView(R.id.ll_generate_random_pwd)
    LinearLayout llGenerateRandomPwd;
    @BindView(R.id.tv_generate_random_pwd)
    TextView tvGenerateRandomPwd;
    /**
     * submitAuth requires exactly this many digits, while updateRightButtonState enables the right
     * button at this many or more.
     */
    private static final int PASSWORD_LENGTH = 6;

    /**
     * Set in onActivityResult for the contact request code even when the pick was cancelled, and
     * cleared in onStop.
     */
    private boolean pickingContact = false;//是否通过联系人选择了电话号码
    private BleLockAuthPresenter presenter;
    /**
     * Names that arrived with contact picks in showBleAuthInfo; a name field holding one of them
     * may be overwritten by the next pick, or reverted to the hint once the phone stops being a
     * number.
     */
    private Set<String> recentNames = new HashSet<>();
    private String userName;
    private ActionSheetDialog modeDialog;//选择模式的对话框
    private ActionSheetDialog validityDialog;//选择有效时间的对话框
    private String[] validityOptions;
    private PermissionListener permissionListener;
    /**
     * Absolute epoch milliseconds of the chosen effective time, seeded in showEffectTimePicker and
     * stored by onTimeReturn.
     */
    private long selectedEffectTime = 0L;
    /**
     * Its unit depends on the picker: epoch milliseconds in showStartTimePicker, seconds since
     * midnight in showStartTimeDialog; the end-time checks read whatever the last picker left
     * here.
     */
    private long selectedStartTime = 0L;
    /**
     * Same split as selectedStartTime: epoch milliseconds in showEndTimePicker, seconds since
     * midnight in showEndTimeDialog.
     */
    private long selectedEndTime = 0L;
    private int authPasswordType;//0 自定义密码，1 周期密码
    /**
     * True for devices where ProductManager.isType130 holds; it swaps the auth button for the
     * navigation bar's right text and shows the password row.
     */
    private boolean randomPwdMode = false;
    /**
     * From ProductManager.isSub401; when true the phone row and region code always show, and phone
     * format is checked only for the cn region.
     */
    private boolean phoneSupported = false;
    /**
     * From ProductManager.isType107OrSub; when true, the custom validity option shows start and
     * end rows instead of a single effective-time picker.
     */
    private boolean timeLimitSupported = false;
    /**
     * 小时单位，跟随语言
     */
    String hoursUnit;
    /**
     * 地区码
     */
    private RegionCodeBean regionCode;
    /**
     * Request code for SelectRegionActivity; it must differ from the contact picker's code 1,
     * because onActivityResult tells the two results apart by it.
     */
    private static final int REGION_REQUEST_CODE = 0x316;

    @Override
    protected View createContentView() {
        MyLogger.sLog().d();
        // Inflated with a null parent, so the root view's layout params are not resolved against a
        // container.
        LinearLayout fragmentLayout = (LinearLayout) LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_auth_lock, null);
        // Binding must come before init, which reads the bound views right away.
        ButterKnife.bind(this, fragmentLayout);
        init();
        return fragmentLayout;
    }

    /**
     * 初始化
     */
    private void init() {
        // The device arrives as a serializable argument; a fresher copy from DeviceDao2 replaces
        // it when the database holds one with the same id.
        device = (Device) getArguments().getSerializable("device");
        // Bundle.getInt yields 0 for a missing key, so without this argument the form behaves as
        // the custom-password type.
        authPasswordType = getArguments().getInt("auth_password_type");
        // Default region first; it is replaced below by the user's selected region only when
        // phoneSupported.
        regionCode = RegionHelper.getDefaultRegion(ViHomeApplication.getContext());

        if (device != null) {
            Device dbDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (dbDevice != null) {
                device = dbDevice;
            }
        }
        // Without a device the fragment leaves at once; the return also skips creating the
        // presenter, so presenter stays null in that case.
        if (device == null) {
            MyLogger.kLog().e("device is null.");
            popBack();
            return;
        }
        MyLogger.kLog().d(device);

        phoneSupported = ProductManager.getInstance().isSub401(device);
        randomPwdMode = ProductManager.isType130(device);
        timeLimitSupported = ProductManager.isType107OrSub(device);

        // Password-capable devices: type 0 shows the mode and validity rows, type 1 shows the
        // repeat row and both time rows instead; any other type keeps the layout's defaults.
        if (randomPwdMode) {
            llGenerateRandomPwd.setVisibility(View.VISIBLE);
            mAuthBtn.setVisibility(View.GONE);
            navigationBar.setRightText(getResources().getString(R.string.finish));
            if (authPasswordType == 0) {
                llAuthRepet.setVisibility(View.GONE);
                mAuthModeLayou.setVisibility(View.VISIBLE);
                mAuthValidityLayout.setVisibility(View.VISIBLE);
                navigationBar.setCenterTitleText(getResources().getString(R.string.lock_custom_password));
            } else if (authPasswordType == 1) {
                llAuthRepet.setVisibility(View.VISIBLE);
                mAuthModeLayou.setVisibility(View.GONE);
                mAuthValidityLayout.setVisibility(View.GONE);
                llAuthStartTime.setVisibility(View.VISIBLE);
                llAuthEndTime.setVisibility(View.VISIBLE);
                navigationBar.setCenterTitleText(getResources().getString(R.string.lock_period_password));
            }

        } else if (ProductManager.getInstance().isSubDeviceInList(device)) {
            navigationBar.setCenterTitleText(getString(R.string.lock_type_tmp_pass));
            llGenerateRandomPwd.setVisibility(View.GONE);
        } else {
            llGenerateRandomPwd.setVisibility(View.GONE);
        }
        // Digits only; the watcher grows the text from 14sp to 20sp once anything is typed and
        // rechecks the right button on every change.
        etGenerateRandomPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
        etGenerateRandomPwd.addTextChangedListener(new TextWatcher() {
            boolean textEmpty;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    textEmpty = true;
                    etGenerateRandomPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    textEmpty = false;
                    etGenerateRandomPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                updateRightButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // hoursUnit is set in onCreate; were it still null here, the labels would read "null"
        // after the number. The order of these four items must match the position switch in
        // showValidityDialog.
        validityOptions = new String[]{4 + " " + hoursUnit, 8 + " " + hoursUnit, 24 + " " + hoursUnit,
                getResources().getString(R.string.intelligent_scene_custom)};//4小时、8小时、24小时或自定义时间
        // The presenter survives a rebuilt view; in that case only refreshAuth runs instead of a
        // second init.
        if (presenter == null) {
            presenter = new BleLockAuthPresenter(getHostActivity(), authPasswordType, device, this);
            presenter.init();
        } else {
            presenter.refreshAuth();
        }
        permissionListener = new MainThreadPermissionListener(getHostActivity(), "",
                "");
        if (phoneSupported) {
            tvPhoneArea.setVisibility(View.VISIBLE);
            // Overrides the default region, so the area label and submitAuth's cn check use the
            // user's chosen region.
            regionCode = RegionHelper.getSelectedRegion(ViHomeApplication.getContext());
            MyLogger.ylog().i("init: " + regionCode.getCountryCode() + ", " + regionCode.getPhoneCode());
            tvPhoneArea.setText("+" + regionCode.getPhoneCode());

        }
    }

    /**
     * 提交授权
     */
    private void submitAuth() {

        // When the presenter cannot authorize, the screen closes without any message.
        if (!presenter.isAuthAvailable()) {
            MyLogger.kLog().w("Counld not auth");
            popBack();
            return;
        }

        String phone = mPhoneEditText.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            // Spaces are stripped before validation and before sending; an empty phone skips every
            // check and is sent as an empty string.
            phone = phone.replaceAll(" ", "");
            // Format is checked when phoneSupported is off or the region is cn; any other region
            // accepts the number as typed, and the error text also depends on phoneSupported.
            if (!phoneSupported || "cn".equalsIgnoreCase(regionCode.getCountryCode())) {
                if (!StringUtil2.isValidPhone(phone)) {
                    ToastUtil.showMessage(
                            getString(phoneSupported ?
                                    R.string.user_phone_format_error : R.string.user_phone_format_error1));
                    return;
                }
            }
        }
        String pwd = "";
        // In password mode the password must be exactly PASSWORD_LENGTH digits; for example, 5 or
        // 7 digits show the hint message and stop here.
        if (randomPwdMode) {
            pwd = etGenerateRandomPwd.getText().toString();
            if (StringUtil2.isEmpty(pwd) || pwd.length() != PASSWORD_LENGTH) {
                ToastUtil.showMessage(getString(R.string.lock_password_hint));
                return;
            }
        }
        // A visible time row counts as unset when its text is empty or still shows the to_set
        // placeholder that showValidityDialog writes.
        if (llAuthStartTime.getVisibility() == View.VISIBLE) {//长期有效或者自定义时间
            String authStartText = tvAuthStartTime.getText().toString();
            if (TextUtils.isEmpty(authStartText) || getResources().getString(R.string.to_set).equals(authStartText)) {
                ToastUtil.showMessage(getString(R.string.tip_s2_lock_temppassword_start_time));
                return;
            }
        }
        if (llAuthEndTime.getVisibility() == View.VISIBLE) {
            String authEndTime = tvAuthEndTime.getText().toString();
            if (TextUtils.isEmpty(authEndTime) || getResources().getString(R.string.to_set).equals(authEndTime)) {
                ToastUtil.showMessage(getString(R.string.tip_s2_lock_temppassword_end_time));
                return;
            }
        }
        // The progress dialog opened here is closed in onAuthUnlockResult.
        showDialog();
        String name = getAuthName();
        BleLockAuthUnLock lockAuth = presenter.buildLockAuth(name, phone, regionCode.getPhoneCode(), pwd);
        // Switch on maps to 0 and off maps to 1; onAuthUnlockResult passes the same mapping to
        // AuthInfoFragment as isPush.
        lockAuth.setIsPush(btn_unlock_notice_switch.isOn() ? 0 : 1);
        // isNameDefault lets the presenter know whether the name was left at its default.
        presenter.onBleAuthResult(lockAuth, isNameDefault());
    }

    /**
     * 更新右边按钮状态
     */
    private void updateRightButtonState() {
        // Only password-mode devices use the right button, so other devices return without
        // changes. Each stage passes only if the one before it passed: password, then start, end
        // and repeat rows. A row fails only when it is visible and its text is empty or to_set, so
        // hidden rows pass.
        if (ProductManager.isType130(device)) { //130
            String pwd = etGenerateRandomPwd.getText().toString();
            // Reduces to a non-empty string of at least PASSWORD_LENGTH characters: "12345" fails
            // and "123456" passes.
            boolean pwdValid = !StringUtil2.isEmpty(pwd) && (StringUtil2.isEmpty(pwd) || pwd.length() >= PASSWORD_LENGTH);
            boolean PeriodStartValid = false;
            String authStartText = tvAuthStartTime.getText().toString();
            String authEndTime = tvAuthEndTime.getText().toString();
            String repeat = tvAuthRepet.getText().toString();

            if (pwdValid) {
                if ((StringUtil2.isEmpty(authStartText) ||
                        (!StringUtil2.isEmpty(authStartText) && authStartText.equals(getResources().getString(R.string.to_set))))
                        && llAuthStartTime.getVisibility() == View.VISIBLE) {
                    PeriodStartValid = false;
                } else {
                    PeriodStartValid = pwdValid;
                }
            }
            boolean PeriodEndValid = false;
            if (PeriodStartValid) {
                if ((StringUtil2.isEmpty(authEndTime) ||
                        (!StringUtil2.isEmpty(authEndTime) && authEndTime.equals(getResources().getString(R.string.to_set))))
                        && llAuthEndTime.getVisibility() == View.VISIBLE) {
                    PeriodEndValid = false;
                } else {
                    PeriodEndValid = PeriodStartValid;
                }
            }
            boolean PeriodRepeatValid = false;
            if (PeriodEndValid) {
                if ((StringUtil2.isEmpty(repeat) ||
                        (!StringUtil2.isEmpty(repeat) && repeat.equals(getResources().getString(R.string.to_set))))
                        && llAuthRepet.getVisibility() == View.VISIBLE) {
                    PeriodRepeatValid = false;
                } else {
                    PeriodRepeatValid = PeriodEndValid;
                }
            }
            // The enabled state takes the theme's font color; the disabled state uses gray and
            // turns off both the enable and click flags of the right text.
            if (PeriodRepeatValid) {
                int resid = ThemeDrawables.getInstance().getFontColorInt();
                navigationBar.setRightTextColor(resid);//跟随主题色
                navigationBar.setRightTextEnable(true);
                navigationBar.setRightTextClickable(true);
            } else {
                navigationBar.setRightTextColor(getResources().getColor(R.color.gray));
                navigationBar.setRightTextEnable(false);
                navigationBar.setRightTextClickable(false);
            }
        }
    }

    /**
     * 填充电话号码
     */
    private void fillPhoneNumber(String phone) {
        // Empty input is ignored; the formatted value is written only if it still passes
        // isPhoneNumber, and the cursor then moves to the end of the trimmed text.
        if (!TextUtils.isEmpty(phone)) {
            phone = StringUtil2.formatPhoneNumber(phone);
            if (StringUtil2.isPhoneNumber(phone)) {
                mPhoneEditText.setText(phone);
                try {
                    mPhoneEditText.setSelection(mPhoneEditText.getText().toString().trim().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 格式化生效时间：整4、8、24小时显示小时数，否则显示具体时间
     */
    private String formatEffectTime(long effectTime) {
        // Both times are cut to whole minutes before subtracting. For example, an effectTime 480
        // minutes after now gives hour 8 and minute 0, so the label is "8 Hours" and the presenter
        // gets setEffectHours(8). At 485 minutes the minute is 5, so the full date-time is shown
        // and setPeriod receives the absolute time.
        int now = (int) (System.currentTimeMillis() / 60000);
        int time = (int) (effectTime / 60000);
        int duration = time - now;
        int hour = duration / 60;
        int minute = duration % 60;
        if (minute == 0 && (hour == 4 || hour == 8 || hour == 24)) {
            presenter.setEffectHours(hour);
            return hour + " " + hoursUnit;
        } else {
            String time4Show = TimeUtil.formatDateTime(effectTime);
            presenter.setPeriod(effectTime);
            return time4Show;
        }
    }

    /**
     * 获取用户名
     */
    private String getAuthName() {
        // With a default name (empty or equal to the hint) and a valid phone, the phone without
        // spaces becomes the name; if the result is still empty, the hint is used. For example, an
        // empty name with hint "A" and no phone gives "A".
        String authName = mNameEditText.getText().toString();
        if (isNameDefault()) {
            String phone = mPhoneEditText.getText().toString();
            if (StringUtil2.isPhoneNumber(phone)) {
                authName = phone.replaceAll(" ", "");
            }
        }
        //用户名为空的时候，使用hint作为用户名
        if (TextUtils.isEmpty(authName)) {
            authName = mNameEditText.getHint().toString();
        }
        return authName;
    }

    /**
     * True for an empty name field, or for one whose text equals its hint; onBleAuthRequest sets
     * both to the same user name, so an untouched field counts as default.
     */
    private boolean isNameDefault() {
        String name = mNameEditText.getText().toString();
        return StringUtil2.isEqual(mNameEditText.getHint().toString(), name) || TextUtils.isEmpty(name);
    }

    /**
     * 给授权用户设置默认用户名
     */
    private void fillNameFromHint() {
        // Copies the hint into an empty name field and drops focus; a null or empty hint leaves
        // the field empty. Runs when the name field loses focus and before every click handled in
        // onViewClicked.
        String name = mNameEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            CharSequence hintCharSequence = mNameEditText.getHint();
            if (hintCharSequence != null) {
                String hint = hintCharSequence.toString();
                if (!TextUtils.isEmpty(hint)) {
                    mNameEditText.setText(hint);
                    mNameEditText.setSelection(hint.length());
                    mNameEditText.clearFocus();
                }
            }
        }
    }

    /**
     * 模式选择
     */
    private void showModeDialog() {
        // A new dialog is built on every call. Position 0 sets both the number and the pwd use
        // type to 1; position 1 sets both to 0.
        modeDialog = new ActionSheetDialog(getHostActivity(),
                new String[]{getString(R.string.auth_lock_type_once), getString(R.string.auth_lock_type_many_times)},
                null);
        modeDialog.setListBackgroundColor(Color.parseColor("#00000000"));
        modeDialog.setCornerRadius(getResources().getDimension(R.dimen.dp10));
        modeDialog.setOnOperItemClickListener(new OnOperItemClickListener() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                modeDialog.dismiss();
                switch (position) {
                    case 0://只能开锁1次
                        presenter.setNumber2(1);//1-一次性，0-多次性
                        presenter.setPwdUseType2(1);//1-一次性，0-多次性
                        mAuthModeTextView.setText(getString(R.string.auth_lock_type_once));
                        break;
                    case 1://多次性密码
                        presenter.setNumber2(0);
                        presenter.setPwdUseType2(0);
                        mAuthModeTextView.setText(getString(R.string.auth_lock_type_many_times));
                        break;
                }
            }
        });
        BleLockAuthUnLock authUnLock = presenter.getLock();
        if (null != authUnLock) {
            // Highlights the current mode: number 1 marks item 0, and any other number marks item
            // 1.
            int selectedIndex = authUnLock.getNumber() == 1 ? 0 : 1;//1为一次性密码
            try {
                // Wrapped because Color.parseColor throws IllegalArgumentException on a color
                // string it cannot parse.
                modeDialog.setItemTextColor(selectedIndex, Color.parseColor(AppSettingUtil.getFontColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        modeDialog.setCancelable(false);
        modeDialog.setTitleText(null).show();
    }

    /**
     * 选择授权结束时间
     */
    private void showEndTimePicker() {
        // The lock stores the end time in seconds while the picker works in milliseconds; an unset
        // negative value such as -1 from showValidityDialog becomes -1000 and falls back to now.
        selectedEndTime = presenter.getLock().getEndTime() * 1000L;
        if (selectedEndTime < 0L) {
            selectedEndTime = System.currentTimeMillis();
        }

        MyLogger.sLog().d("mSelectedEndTime:" + selectedEndTime);
        LockTimeSelectPopup popup = new LockTimeSelectPopup(getHostActivity(), selectedEndTime, getResources().getString(R.string.time_end));
        popup.setTimeListener(new LockTimeSelectPopup.ITimeListener() {
            @Override
            public boolean onTimeReturn(long time) {
                // Checks run in order, and each failure shows a toast and returns true; false is
                // returned only after the time has been stored.
                if (presenter.isStartInPast(time)) {
                    MyLogger.kLog().w("选择的时间小于等于当前时间");
                    ToastUtil.showToast(R.string.end_time_earlier_than_current_time);
                    return true;
                }
                if (presenter.isBeforeStartTime(time)) {
                    MyLogger.kLog().w("结束时间需晚于开始时间");
                    ToastUtil.showToast(R.string.end_time_earlier_than_start_time);
                    return true;
                }
                String startTime = tvAuthStartTime.getText().toString();
                // The condition reduces to: start text set and not the to_set placeholder, or
                // start row hidden. In that case the span from selectedStartTime to the chosen end
                // is limited to 30 days for isType107OrSub devices and to 365 days for all
                // devices.
                if (!StringUtil2.isEmpty(startTime)
                        && (StringUtil2.isEmpty(startTime) || !startTime.equals(getResources().getString(R.string.to_set)))
                        || llAuthStartTime.getVisibility() != View.VISIBLE) {//已设置开始时间或开始时间不显示
                    //开始到结束时间不能超过30天
                    if (ProductManager.isType107OrSub(device)
                            && presenter.isLongerThan30Days(selectedStartTime, time)) {
                        MyLogger.kLog().w("选择的时间超过30天");
                        ToastUtil.showToast(R.string.toast_lock_type_many_times_limit);
                        return true;
                    }
                    //开始到结束时间不能超过365天
                    if (presenter.isMoreThanOneYear(selectedStartTime, time)) {
                        MyLogger.kLog().w("选择的时间超过365天");
                        ToastUtil.showToast(R.string.toast_lock_type_one_year_limit);
                        return true;
                    }
                }
                // When the start row is visible but unset, the 30-day limit is measured from now
                // instead.
                if (llAuthStartTime.getVisibility() == View.VISIBLE) {
                    String strAuthStartTime = tvAuthStartTime.getText().toString();
                    if (TextUtils.isEmpty(strAuthStartTime)
                            || getResources().getString(R.string.to_set).equals(strAuthStartTime)) {
                        MyLogger.hlog().v("开始时间未设置，用当前时间判断30天");
                        if (ProductManager.isType107OrSub(device)
                                && presenter.isMoreThan30DaysAway(time)) {
                            MyLogger.kLog().w("选择的时间超过30天");
                            ToastUtil.showToast(R.string.toast_lock_type_many_times_limit);
                            return true;
                        }
                    }
                }
                // Stored as epoch milliseconds, both here and in the presenter.
                tvAuthEndTime.setText(TimeUtil.formatDateTime(time));
                selectedEndTime = time;
                MyLogger.sLog().d("mSelectedStartTime:" + selectedStartTime + "mSelectedEndTime:" + selectedEndTime);
                //设置结束时间
                presenter.setEndTime(selectedEndTime);
                updateRightButtonState();
                return false;
            }
        });
        popup.show();
    }

    /**
     * 选择授权结束时间（时分）
     */
    private void showEndTimeDialog() {
        // Here the lock's end time is read without scaling, as seconds since midnight; a negative
        // value falls back to TimeUtil.getDaySeconds of now.
        selectedEndTime = presenter.getLock().getEndTime();
        if (selectedEndTime < 0L) {
            selectedEndTime = TimeUtil.getDaySeconds(System.currentTimeMillis());
        }
        DeviceSetTimePopup popup = new DeviceSetTimePopup(getHostActivity(), false) {
            @Override
            public void onSetTime(int hour, int minute) {
                // Hour and minute are joined unpadded, so 9 and 5 give "9:5" before
                // formatTimeText. Seconds are 9*3600+5*60 = 32700, passed on as 32700000 so the
                // presenter compares milliseconds.
                String time = hour + ":" + minute;
                selectedEndTime = hour * 3600 + minute * 60;//秒
                if (presenter.isBeforeStartTime(selectedEndTime * 1000L)) {
                    MyLogger.kLog().w("结束时间需晚于开始时间");
                    ToastUtil.showToast(R.string.end_time_earlier_than_start_time);
                    return;
                }
                tvAuthEndTime.setText(LockAuthTextUtil.formatTimeText(getHostActivity(), time));
                presenter.setEndTime(selectedEndTime * 1000L);
                updateRightButtonState();
                // A rejected time returns before this line, so dismiss runs only for an accepted
                // time.
                dismiss();
            }
        };
        // Splits the seconds back into hour and minute for the popup's start position; for
        // example, 34200 gives 9 and 30.
        popup.show(getResources().getString(R.string.time_end), (int) (selectedEndTime / 3600), (int) (selectedEndTime % 3600) / 60);
    }

    /**
     * 选择授权开始时间（时分）
     */
    private void showStartTimeDialog() {
        // Uses the same seconds-since-midnight scheme as showEndTimeDialog, and checks the choice
        // against the end time with isEndBefore.
        selectedStartTime = presenter.getLock().getStartTime();
        selectedEndTime = presenter.getLock().getStartTime();
        if (selectedStartTime < 0L) {
            selectedStartTime = TimeUtil.getDaySeconds(System.currentTimeMillis());
        }

        DeviceSetTimePopup popup = new DeviceSetTimePopup(getHostActivity(), false) {
            @Override
            public void onSetTime(int hour, int minute) {
                String time = hour + ":" + minute;
                selectedStartTime = hour * 3600 + minute * 60;//秒
                if (presenter.isEndBefore(selectedStartTime * 1000L)) {
                    MyLogger.kLog().w("开始时间需早于结束时间");
                    ToastUtil.showToast(R.string.start_time_later_than_end_time);
                    return;
                }
                tvAuthStartTime.setText(LockAuthTextUtil.formatTimeText(getHostActivity(), time));
                presenter.setStartTime(selectedStartTime * 1000L);
                updateRightButtonState();
                dismiss();
            }
        };
        popup.show(getResources().getString(R.string.time_begin), (int) (selectedStartTime / 3600), (int) (selectedStartTime % 3600) / 60);
    }

    /**
     * 设置电话名的显示状态
     */
    private void setPhoneNameVisible(boolean visible) {
        mPhoneNameTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 选择授权开始时间
     */
    private void showStartTimePicker() {
        // The lock's seconds are scaled to milliseconds; an unset negative value falls back to
        // now.
        selectedStartTime = presenter.getLock().getStartTime() * 1000L;
        if (selectedStartTime < 0L) {
            selectedStartTime = System.currentTimeMillis();
        }

        MyLogger.sLog().d("mSelectedStartTime:" + selectedStartTime);
        LockTimeSelectPopup popup = new LockTimeSelectPopup(getHostActivity(), selectedStartTime, getResources().getString(R.string.time_begin));
        popup.setTimeListener(new LockTimeSelectPopup.ITimeListener() {
            @Override
            public boolean onTimeReturn(long time) {
                // Rejects a time before now, then a time after the end, then a span over a year
                // from selectedEndTime when the end text is set or its view is hidden.
                if (presenter.isStrictlyBeforeNow(time)) {
                    MyLogger.kLog().w("选择的时间小于当前时间");
                    ToastUtil.showToast(R.string.start_time_earlier_than_current_time);
                    return true;
                }
                if (presenter.isEndBefore(time)) {
                    MyLogger.kLog().w("开始时间需早于结束时间");
                    ToastUtil.showToast(R.string.start_time_later_than_end_time);
                    return true;
                }

                String endTime = tvAuthEndTime.getText().toString();
                if (!StringUtil2.isEmpty(endTime)
                        && (StringUtil2.isEmpty(endTime) || !endTime.equals(getResources().getString(R.string.to_set)))
                        || tvAuthEndTime.getVisibility() != View.VISIBLE) {
                    //开始到结束时间不能超过365天
                    if (presenter.isMoreThanOneYear(time, selectedEndTime)) {
                        MyLogger.kLog().w("选择的时间超过365天");
                        ToastUtil.showToast(R.string.toast_lock_type_one_year_limit);
                        return true;
                    }
                }
                tvAuthStartTime.setText(TimeUtil.formatDateTime(time));
                selectedStartTime = time;
                // The presenter gets milliseconds directly here, the same unit showEndTimePicker
                // stores.
                presenter.setStartTime(selectedStartTime);
                updateRightButtonState();
                return false;
            }
        });
        popup.show();
    }

    /**
     * 生效时间选择
     */
    private void showEffectTimePicker() {
        // The lock's effect time is in minutes, so a value of 480 opens the picker 8 hours from
        // now; the picked time comes back to this fragment's onTimeReturn.
        selectedEffectTime = System.currentTimeMillis() + presenter.getLock().getEffectTime() * 60000;
        LockTimeSelectPopup popup = new LockTimeSelectPopup(getHostActivity(), selectedEffectTime);
        popup.setTimeListener(this);
        popup.show();
    }

    /**
     * 展示密码时效对话框
     */
    private void showValidityDialog() {
        // Built anew on each call from validityOptions, so the item order follows init.
        validityDialog = new ActionSheetDialog(getHostActivity(), validityOptions, null);
        validityDialog.setListBackgroundColor(Color.parseColor("#00000000"));
        validityDialog.setCornerRadius(getResources().getDimension(R.dimen.dp10));
        validityDialog.setOnOperItemClickListener(new OnOperItemClickListener() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                validityDialog.dismiss();
                // The value holds an hour count of 4, 8 or 24; position 3 sets the marker -2 for
                // the custom choice, and any other position keeps 24.
                int minutes = 24;
                switch (position) {
                    case 0:
                        minutes = 4;
                        break;
                    case 1:
                        minutes = 8;
                        break;
                    case 2:
                        minutes = 24;
                        break;
                    case 3:
                        minutes = -2;
                }
                // Devices with start and end rows reset both times to -1, show the rows with the
                // to_set placeholder and recheck the right button; other devices pick one absolute
                // effective time instead.
                if (minutes == -2) {//自定义时间或者选择生效时间
                    if (randomPwdMode || timeLimitSupported) {
                        presenter.setStartTime(-1);
                        presenter.setEndTime(-1);
                        mAuthValidityTextView.setText(getResources().getString(R.string.intelligent_scene_custom));
                        llAuthStartTime.setVisibility(View.VISIBLE);
                        tvAuthStartTime.setText(getResources().getString(R.string.to_set));
                        llAuthEndTime.setVisibility(View.VISIBLE);
                        tvAuthEndTime.setText(getResources().getString(R.string.to_set));
                        updateRightButtonState();
                    } else {
                        showEffectTimePicker();
                    }

                } else {//按小时选择
                    // Fixed hours hide the rows and clear any start or end set earlier, so
                    // submitAuth no longer checks them.
                    if (randomPwdMode || timeLimitSupported) {
                        presenter.setStartTime(-1);
                        presenter.setEndTime(-1);
                        llAuthStartTime.setVisibility(View.GONE);
                        llAuthEndTime.setVisibility(View.GONE);
                        updateRightButtonState();
                    }
                    presenter.setEffectHours(minutes);
                    mAuthValidityTextView.setText(minutes + " " + hoursUnit);
                }
            }
        });
        BleLockAuthUnLock authUnLock  = presenter.getLock();
        if (null != authUnLock) {
            int type = authUnLock.getType();
            // Item 3 stays highlighted unless type is 2 and the effect time divides to 4, 8 or 24
            // hours. For example, 480 / 60 = 8 selects item 1, and integer division also maps 500
            // minutes to 8.
            int selectedIndex = 3;
            if (type == 2) {
                int localEffectTime = authUnLock.getEffectTime() / 60;
                switch (localEffectTime) {
                    case 4:
                        selectedIndex = 0;
                        break;
                    case 8:
                        selectedIndex = 1;
                        break;
                    case 24:
                        selectedIndex = 2;
                        break;
                    case -2:
                        selectedIndex = 3;
                        break;
                }
            }
            try {
                validityDialog.setItemTextColor(selectedIndex, Color.parseColor(AppSettingUtil.getFontColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        validityDialog.setCancelable(false);
        validityDialog.setTitleText(null).show();
    }

    /**
     * 设置授权信息
     */
    @Override
    public void showBleAuthInfo(String phoneNumber, String phoneName) {
        // A number is accepted when isPhoneNumber holds or phoneSupported is on; otherwise a
        // non-empty number shows a format toast, and the phone field and matched name are cleared.
        MyLogger.kLog().d("Select phone record." + "phoneName:" + phoneName + ",phoneNumber:" + phoneNumber);
        if (StringUtil2.isPhoneNumber(phoneNumber) || phoneSupported) {
            if (!TextUtils.isEmpty(phoneName)) {
                // Remembering the name lets a later pick overwrite it and lets the phone watcher
                // revert it.
                recentNames.add(phoneName);
            }
            mPhoneEditText.setText(phoneNumber);
            if (TextUtils.isEmpty(phoneName)) {
                mPhoneNameTextView.setVisibility(View.GONE);
            } else {
                mPhoneNameTextView.setVisibility(View.VISIBLE);
                mPhoneNameTextView.setText(phoneName);
            }
            String name = mNameEditText.getText().toString();
            // The name field is overwritten only when it is empty, equal to the hint, or a name
            // from an earlier pick, so a typed name survives; an empty contact name changes
            // nothing.
            if (TextUtils.isEmpty(name) || recentNames.contains(name) || StringUtil2.isEqual(mNameEditText.getHint().toString(), name)) {
                if (!TextUtils.isEmpty(phoneName)) {
                    mNameEditText.setText(phoneName);
                    try {
                        mNameEditText.setSelection(mNameEditText.getText().toString().trim().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.showToast(phoneSupported ?
                        R.string.user_phone_format_error : R.string.user_phone_format_error1);
            }
            mPhoneEditText.setText("");
            mPhoneNameTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPermissionDenied(String name, boolean isRequest) {
        ToastUtil.showToast(R.string.security_warning_contact_no_permission);
    }

    @Override
    public void onPermissionGranted(String name) {
        // Opens the contacts picker with request code 1, which onActivityResult routes to
        // presenter.onContactPicked; a failure to start is only logged.
        try {
            Uri contactData = ContactsContract.Contacts.CONTENT_URI;
            Intent i = new Intent(Intent.ACTION_PICK, contactData);
            startActivityForResult(i, 1);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void onBleAuthRequest(BleLockAuthUnLock authUnLock) {
        MyLogger.sLog().d();
        userName = authUnLock.getUserName();
        //无选中效果
        Drawable d = getResources().getDrawable(R.drawable.tran);
        // The name is capped at 32 characters and the phone at 11.
        mNameEditText.setMaxLength(32);
        mNameEditText.setBackgroundDrawable(d);
        mNameEditText.setRightfulBackgroundDrawable(d);
        mPhoneEditText.setBackgroundDrawable(d);
        mPhoneEditText.setRightfulBackgroundDrawable(d);
        mPhoneEditText.setType(1);
        mPhoneEditText.setMaxLength(11);
        mNameEditText.setOnEditFocusChangeListener(new EditTextWithCompound.OnEditFocusChangeListener() {
            @Override
            public void onEditFocusChange(View view, boolean hasFocus) {
                MyLogger.kLog().d("hasFocus:" + hasFocus);
                // Leaving an empty name field puts the hint back as its text.
                if (!hasFocus) {
                    fillNameFromHint();
                }
            }
        });
        mPhoneEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                //不是电话号码时隐藏匹配的名字，并恢复默认用户名
                if (!StringUtil2.isPhoneNumber(s.toString())) {
                    mPhoneNameTextView.setVisibility(View.GONE);
                    String name = mNameEditText.getText().toString();
                    // Only a name that came from a contact pick is reverted, so a name the user
                    // typed is kept.
                    if (recentNames.contains(name)) {
                        CharSequence text = mNameEditText.getHint();
                        mNameEditText.setText(text);
                        try {
                            mNameEditText.setSelection(mNameEditText.getText().toString().trim().length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });
        // Text and hint hold the same user name, so isNameDefault stays true until the user edits
        // the field.
        mNameEditText.setText(authUnLock.getUserName());
        mNameEditText.setHint(authUnLock.getUserName());
        //是否显示电话输入
        if (phoneSupported) {
            mPhoneLayout.setVisibility(View.VISIBLE);
            mPhoneTipText.setVisibility(View.VISIBLE);
        } else {
            // Without phoneSupported, the phone row and its tip show only when presenter.isCn is
            // true.
            mPhoneLayout.setVisibility(presenter.isCn() ? View.VISIBLE : View.GONE);
            mPhoneTipText.setVisibility(presenter.isCn() ? View.VISIBLE : View.GONE);
        }
        setPhoneNameVisible(false);

        //密码类型
        int authUnLockNumber = authUnLock.getNumber();
        // Number 1 gives the one-time label and any other number the many-times label. The
        // validity label below divides minutes by 60, so 480 shows "8 " plus hoursUnit.
        mAuthModeTextView.setText(getString(authUnLockNumber == 1 ? R.string.auth_lock_type_once : R.string.auth_lock_type_many_times));
        //有效时间
        mAuthValidityTextView.setText(authUnLock.getEffectTime() / 60
                + " " + hoursUnit);
        try {
            mNameEditText.setSelection(mNameEditText.getText().toString().trim().length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For period passwords only, the end and start texts are filled when the lock already
        // holds non-negative times; otherwise the layout text stays, and updateRightButtonState
        // treats it as unset only if it is empty or to_set.
        if (randomPwdMode && authPasswordType == 1) {
            if (presenter.getLock().getEndTime() >= 0) {
                tvAuthEndTime.setText(presenter.getPwdText());
            }
            if (presenter.getLock().getStartTime() >= 0) {
                tvAuthStartTime.setText(presenter.getValidTimeText());
            }
            tvAuthRepet.setText(presenter.getLockTypeText());
            MyLogger.sLog().d("tvAuthStartTime:" + presenter.getValidTimeText() + "tvAuthEndTime:" + presenter.getPwdText() + "tvAuthRepet:" + presenter.getLockTypeText());
        }

        updateRightButtonState();

        // The listener is attached after the initial state is set, so restoring that state does
        // not pass through onSwitchButtonOnOff.
        btn_unlock_notice_switch.setIsOn(presenter.isEnabled());
        btn_unlock_notice_switch.setOnSwitchButtonOnOffListener(AuthLockFragment.this);
    }

    /**
     * True from a contact picker result until the next onStop.
     */
    public boolean isPickingContact() {
        return pickingContact;
    }

    @Override
    public void onAuthUnlockResult(int result, AuthUnlockData authUnlockData, BaseBo bo) {
        // Closes the dialog opened in submitAuth before any result code is handled.
        dismissDialog();
        // Result 0 opens AuthInfoFragment with the data, the device, the push flag and the
        // returned object, filed under a key chosen by the object's type.
        if (result == 0) {
            Bundle b = new Bundle();
            b.putSerializable("authUnlockData", authUnlockData);
            b.putSerializable("device", device);
            b.putInt("isPush", btn_unlock_notice_switch.isOn() ? 0 : 1);
            if (bo instanceof DoorUserBind) {
                b.putSerializable("ble_door_user", bo);
            } else {
                b.putSerializable("doorUserData", bo);
            }
            AuthInfoFragment authInfoFragment = new AuthInfoFragment();
            authInfoFragment.setArguments(b);
            startFragment(authInfoFragment);
            // The SMS toast shows only when the returned data holds a valid phone number.
            if (authUnlockData != null
                    && StringUtil2.isPhoneNumber(authUnlockData.getPhone())) {
                //发送短信提示
                ToastUtil.showToast(R.string.lock_auth_success_sms_send_tip);
            }

        } else {
            // Pending codes show the error and finish every activity except MainActivity.
            if (DeviceSettingDao.isPendingCode(result)) {
                ToastUtil.showErrorToast(result);
                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
            } else if (result == 10367) {
                popBack();
            } else if (result == 29) {
                ToastUtil.showMessage(getString(R.string.lock_add_tmp_pass_timeout));
            } else if (result == 26) {
                ToastUtil.showErrorToast(result);
                Intent data = new Intent();
                data.putExtra("delete_result", result);
                getTargetFragment().onActivityResult(1, 0, data);
            } else {
                ToastUtil.showErrorToast(result);
            }
        }
    }

    @Override
    public void onUserMapLoaded(Map<String, String> recentUsers) {
        MyLogger.kLog().d("recentUsers:" + recentUsers);
        if (CollectionUtils.isEmptyMap(recentUsers)) {
            mRecentUserView.setVisibility(View.GONE);
        } else {
            mRecentUserView.setVisibility(View.VISIBLE);

            int index = 0, size = recentUsers.size();
            Map<String, String> recentUsersNews = new LinkedHashMap<>();
            // Copies the entries and walks them from the end, building a LinkedHashMap in reverse
            // order, so entries A, B, C become C, B, A.
            ListIterator<Map.Entry<String, String>> listIterator = new ArrayList<>(recentUsers.entrySet()).listIterator(size);
            while (listIterator.hasPrevious()) {
                Map.Entry<String, String> entry = listIterator.previous();
                recentUsersNews.put(entry.getKey(), entry.getValue());
            }
            // The caller's map is cleared and refilled, so the change is visible to whoever holds
            // it, and the loop below iterates in whatever order that map keeps.
            recentUsers.clear();
            recentUsers.putAll(recentUsersNews);
            Set<Map.Entry<String, String>> entries = recentUsers.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String phone = entry.getKey();
                String name = entry.getValue();
                // Only the first three entries fill slots; later entries are counted and skipped.
                switch (index) {
                    case 0:
                        mRecentUser1.setText(phone);
                        mRecentUser1.setHint(name);
                        break;
                    case 1:
                        mRecentUser2.setText(phone);
                        mRecentUser2.setHint(name);
                        break;
                    case 2:
                        mRecentUser3.setText(phone);
                        mRecentUser3.setHint(name);
                        break;
                    default:
                        break;
                }
                index++;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.sLog().d();
        switch (requestCode) {
            case 1:
                // Set even when the pick was cancelled; only RESULT_OK data reaches the presenter.
                pickingContact = true;// 是否通过联系人选择了电话号码
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onContactPicked(data);
                }
                break;
            case REGION_REQUEST_CODE: {
                // A missing intent or parcelable keeps the current region.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    RegionCodeBean temp = (RegionCodeBean) data.getParcelableExtra("RegionCodeBean");
                    if (temp != null) {
                        this.regionCode = temp;
                        MyLogger.ylog().i("onActivityResult: " + regionCode.getPhoneCode());
                        tvPhoneArea.setText("+" + regionCode.getPhoneCode());
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);

        // In password mode the right text acts as the finish button and runs the same checks as
        // btnAuth.
        submitAuth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so init finds it when building the validity labels; any language code
        // containing "en" gets the fixed word "Hours".
        hoursUnit = getResources().getString(R.string.time_hours);
        String languageCode = LocaleUtil.getLanguageCode(requireActivity());
        if (languageCode.contains("en")) {
            hoursUnit = "Hours";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if init left early because the device was missing.
        if (presenter != null) {
            presenter.release();
        }
        KeyboardUtils.hideSoftInput(getActivity(), rootView);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads the device each time the screen resumes and hands it to the presenter; the
        // presenter exists whenever device is non-null, because init creates it right after the
        // device check.
        if (device != null) {
            Device dbDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (dbDevice != null) {
                device = dbDevice;
            }
            presenter.setDevice(device);
        }
        updateRightButtonState();
    }

    @Override
    public void onStop() {
        super.onStop();
        MyLogger.sLog().d();
        pickingContact = false;
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean on) {
        // Keeps the presenter's enabled flag in step with the notice switch; submitAuth reads the
        // switch itself for isPush.
        if (presenter != null) {
            presenter.setEnabled(on);
        }
    }

    @Override
    public boolean onTimeReturn(long time) {
        // Callback for showEffectTimePicker: returns true for times not after now or more than 30
        // days away. Otherwise formatEffectTime builds the label and passes either the hours or
        // the absolute time to the presenter.
        if (presenter.isStartInPast(time)) {
            MyLogger.kLog().w("选择的时间小于等于当前时间");
            ToastUtil.showToast(R.string.time_earlier_than_current_time);
            return true;
        }
        if (presenter.isMoreThan30DaysAway(time)) {
            MyLogger.kLog().w("选择的时间超过30天");
            ToastUtil.showToast(R.string.toast_lock_type_many_times_limit);
            return true;
        }
        mAuthValidityTextView.setText(formatEffectTime(time));
        selectedEffectTime = time;
        return false;
    }

    @OnClick({R.id.btnAuth, R.id.tv_recent_user1, R.id.tv_recent_user2, R.id.tv_recent_user3,
            R.id.ll_auth_mode, R.id.tv_auth_mode, R.id.ll_auth_validity, R.id.tv_auth_validity,
            R.id.ll_auth_start_time, R.id.tv_auth_start_time, R.id.ll_auth_end_time, R.id.tv_auth_end_time,
            R.id.ll_auth_repet, R.id.tv_auth_repet, R.id.tv_generate_random_pwd,
            R.id.tvPhoneArea, R.id.ll_sub_auth_mode, R.id.ll_sub_auth_validity})
    public void onViewClicked(View view) {
        MyLogger.kLog().d("Click " + view);
        // Runs on every click, so an empty name takes its hint before any dialog opens or the form
        // is sent.
        fillNameFromHint();//给授权用户设置默认用户名
        switch (view.getId()) {
            case R.id.btnAuth:
                submitAuth();
                break;
            case R.id.tvPhoneArea:
                Intent intent = new Intent(requireContext(), SelectRegionActivity.class);
                intent.putExtra("RegionCodeBean", regionCode);
                startActivityForResult(intent, REGION_REQUEST_CODE);
                break;
            case R.id.ll_sub_auth_mode:
            case R.id.tv_auth_mode:
                showModeDialog();
                break;
            case R.id.ll_sub_auth_validity:
            case R.id.tv_auth_validity:
                showValidityDialog();
                break;
            case R.id.ll_auth_start_time:
            case R.id.tv_auth_start_time:
            KeyboardUtils.hideKeyboard(getActivity());
                // Period passwords pick a time of day; every other form picks a full date and
                // time.
                if (randomPwdMode && authPasswordType == 1) {
                    showStartTimeDialog();
                } else {
                    showStartTimePicker();
                }
                break;
            case R.id.ll_auth_end_time:
            case R.id.tv_auth_end_time:

                KeyboardUtils.hideKeyboard(getActivity());
                if (randomPwdMode && authPasswordType == 1) {
                    showEndTimeDialog();
                } else {
                    showEndTimePicker();
                }
                break;
            case R.id.ll_auth_repet:
            case R.id.tv_auth_repet:
                // Opens the repeat selector, passing the device and the lock being built.
                LockSelectPeriodFragment bleLockConnectInfoFragment = new LockSelectPeriodFragment();
                Bundle b = new Bundle();
                b.putSerializable("device", device);
                b.putSerializable("auto_nomously_lock_auth_unlock", presenter.getLock());
                bleLockConnectInfoFragment.setArguments(b);
                startFragment(bleLockConnectInfoFragment);
                break;
            case R.id.tv_generate_random_pwd:
                // Fills the password field with a generated code and puts the cursor at the end;
                // the text watcher also runs on this change.
                String generateRandomNum = LockAuthTextUtil.generateRandomCode();
                etGenerateRandomPwd.setText(generateRandomNum);
                etGenerateRandomPwd.setSelection(generateRandomNum.length());
                updateRightButtonState();
                break;
            case R.id.tv_recent_user1:// 第一次授权
            case R.id.tv_recent_user2:// 第二次授权
            case R.id.tv_recent_user3:// 第三次授权
                TextView tvRecentUser = (TextView) view;
                // A hidden slot is ignored; a slot with null or empty text ends the click with no
                // change.
                if (tvRecentUser.getVisibility() != View.VISIBLE) {
                    MyLogger.kLog().w(tvRecentUser + " is gone");
                    return;
                }
                CharSequence text = tvRecentUser.getText();
                if (text == null) {
                    break;
                }
                String phoneName = text.toString();
                if (TextUtils.isEmpty(phoneName)) {
                    MyLogger.kLog().w("phoneNmae is empty.");
                    return;
                }
                // The slot's text becomes the name, and its hint goes to fillPhoneNumber when the
                // phone row is visible; it is kept there only if it formats to a valid number.
                mNameEditText.setText(phoneName);
                CharSequence hint = tvRecentUser.getHint();
                String phoneNumber = hint != null ? hint.toString() : "";
                MyLogger.kLog().d("Select recent user. " + "phoneNumber:" + phoneNumber + ",phoneName:" + phoneName);
                try {
                    mNameEditText.setSelection(mNameEditText.getText().toString().trim().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mPhoneLayout.getVisibility() == View.VISIBLE) {
                    //填充电话号码
                    fillPhoneNumber(phoneNumber);
                }
                // The contact-matched name label is hidden, since this choice did not come from a
                // contact pick.
                mPhoneNameTextView.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }
}
