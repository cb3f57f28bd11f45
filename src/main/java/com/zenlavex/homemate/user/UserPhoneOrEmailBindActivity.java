/*
 * Lets a user bind a phone number or an email address to the account. onCreate starts in phone
 * mode when CommonUtil2.isChinese() is true and in email mode otherwise. setBindType swaps the
 * labels, input rules and length cap, and the next button asks one of two request handlers to send
 * a verification code. Result 0 opens the matching identify screen with the contact and area code,
 * and other results show toasts. The area code comes from a background region lookup or from the
 * region picker, and both feed updateAreaCodeLabel. The screen is registered on an activity path
 * so finishBinding can close the flow, which onResume does once an account is already bound.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.model.SmsCodeModel;
import com.zenlavex.homemate.user.selectregion.RegionCodeBean;
import com.zenlavex.homemate.user.selectregion.SelectRegionActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.core.MainThreadUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

import executor2.ThreadPoolManager;
import region.RegionHelper;

/**
 * 选择绑定邮箱或者手机号码（中文环境默认手机号码绑定，其他默认邮箱绑定）
 */
public class UserPhoneOrEmailBindActivity extends BaseActivity implements View.OnClickListener, EditTextWithCompound.OnInputListener, ProgressDialogFragment.OnCancelClickListener {

    private TextView titleTextView;
    private Button nextButton;
    private TextView tipTextView;
    private TextView switchBindTextView;
    private EditTextWithCompound inputEditText;
    /**
     * Snapshots of the input, taken when a code is requested. startIdentifyActivity forwards
     * whichever one matches bindType, so the snapshot has to be taken before the request result
     * arrives.
     */
    private String email;
    private String phone;
    /**
     * This starting value never reaches the views: both branches of onCreate call setBindType,
     * which overwrites it and updates the screen to match.
     */
    private BindType bindType = BindType.BIND_PHONE;
    private TextView areaCodeTextView;
    /**
     * 手机绑定的区号
     */
    private String areaCode;
    /**
     * The region last applied from the lookup or the picker. It is sent to the picker as an extra,
     * and loadRegionCode checks it so an earlier choice is kept.
     */
    private RegionCodeBean regionCodeBean;
    /**
     * Ties the picker's answer back to onActivityResult.
     */
    private final static int REQUEST_CODE_REGION_RESULT = 2;
    /**
     * 获取验证码的类型：绑定
     */
    private final static int CODE_TYPE_BIND = 2;

    /**
     * Mode of the screen. It decides the labels, the length cap, which code request runs and which
     * identify screen opens.
     */
    enum BindType {
        BIND_PHONE, BIND_EMAIL
    }

    /**
     * Both handlers are created in init with the app context. onDestroy stops and nulls them,
     * which is why onCancelClick checks for null.
     */
    private PhoneCodeRequestHandler phoneCodeRequestHandler;
    private EmailCodeRequestHandler emailCodeRequestHandler;

    /**
     * Finds the views, wires the listeners and starts the region lookup. It must run before
     * setBindType, which writes to these views.
     */
    private void init() {
        TextView skipTextView = (TextView) findViewById(R.id.tv_skip);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        areaCodeTextView = (TextView) findViewById(R.id.tvPhoneHead);
        areaCodeTextView.setOnClickListener(this);
        tipTextView = (TextView) findViewById(R.id.tip1TextView);
        switchBindTextView = (TextView) findViewById(R.id.tv_switch_bind);
        inputEditText = (EditTextWithCompound) findViewById(R.id.userPhoneEmailEditText);
        nextButton = (Button) findViewById(R.id.nextButton);
        LinearLayout bindLayout = (LinearLayout) findViewById(R.id.llEdit);
        bindLayout.setBackground(getResources().getDrawable(R.drawable.login_input_hm));
        inputEditText.setLoginBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        skipTextView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        switchBindTextView.setOnClickListener(this);
        inputEditText.setOnInputListener(this);
        loadRegionAsync();
        emailCodeRequestHandler = new EmailCodeRequestHandler(mAppContext);
        phoneCodeRequestHandler = new PhoneCodeRequestHandler(mAppContext);
        // Runs after the area-code label was given this activity as its listener, so the anonymous
        // listener set here replaces it.
        setupAreaCodeClick();
    }

    /**
     * Opens the region picker with the current bean as an extra. The answer comes back in
     * onActivityResult under REQUEST_CODE_REGION_RESULT.
     */
    private void setupAreaCodeClick() {
        areaCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserPhoneOrEmailBindActivity.this, SelectRegionActivity.class);
                intent.putExtra("RegionCodeBean", regionCodeBean);
                startActivityForResult(intent, REQUEST_CODE_REGION_RESULT);
            }
        });
    }

    /**
     * Runs off the main thread. The result is applied on the main thread, unless a region was
     * already picked, and that also reapplies the length limit for the new code.
     */
    private void loadRegionCode() {
        final RegionCodeBean bean = RegionHelper.getRegionCodeBean(getApplicationContext());
        if (bean != null) {
            MainThreadUtil.runOnMainThread(() -> {
                if (regionCodeBean == null) {
                    regionCodeBean = bean;
                    areaCode = bean.getChinesePinYin();
                    updateAreaCodeLabel();
                }
            });
        }
    }

    /**
     * Keeps the region lookup off the UI thread, because loadRegionCode posts its own result back
     * to the main thread.
     */
    private void loadRegionAsync() {
        ThreadPoolManager.getInstance().submitPool4(this::loadRegionCode);
    }


    /**
     * Shows the progress dialog, snapshots the address and sends it with the bind code type
     * through phoneCodeRequestHandler. Its onCodeResult then dismisses the dialog and reacts to
     * the reply.
     */
    private void requestEmailCode() {
        showDialog(this, this.getString(R.string.user_identify_getting_code));
        email = inputEditText.getText().toString();
        phoneCodeRequestHandler.requestEmailCode(email, CODE_TYPE_BIND);
    }

    /**
     * Same flow for phone: the number and the current areaCode go to startGetSmsCode2, and
     * onSmsCodeResult handles the reply. areaCode is still null if neither the lookup nor the
     * picker has supplied one yet.
     */
    private void requestPhoneCode() {
        showDialog(this, this.getString(R.string.user_identify_getting_code));
        phone = inputEditText.getText().toString();
        emailCodeRequestHandler.startGetSmsCode2(phone, CODE_TYPE_BIND, areaCode, false);
    }

    /**
     * Called from either handler on result 0. It reads bindType at that moment and forwards the
     * snapshot taken at request time. Only the phone screen also receives areaCode, and this
     * activity is not finished here, so it stays on the path behind the new screen.
     */
    private void startIdentifyActivity() {
        Intent intent = null;
        switch (bindType) {
            case BIND_PHONE:
                intent = new Intent(UserPhoneOrEmailBindActivity.this, UserPhoneIdentifyActivity.class);
                intent.putExtra("user_contact", phone);
                intent.putExtra("get_sms_type", CODE_TYPE_BIND);
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("is_pre_send", true);//已经提前发送
                startActivity(intent);
                break;
            case BIND_EMAIL:
                intent = new Intent(UserPhoneOrEmailBindActivity.this, UserEmailIdentifyActivity.class);
                intent.putExtra("user_contact", email);
                intent.putExtra("get_email_type", CODE_TYPE_BIND);
                intent.putExtra("is_pre_send", true);//已经提前发送
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the already-bound toast for the current mode when flag is true. Every call with false,
     * as the input callbacks make, does nothing.
     */
    private void showBoundTip(boolean flag) {
        if (flag) {
            switch (bindType) {
                case BIND_PHONE:
                    ToastUtil.showToast(R.string.user_phone_has_bind_tip);
                    break;
                case BIND_EMAIL:
                    ToastUtil.showToast(R.string.user_email_has_bind_tip);
                    break;
            }
        }
    }

    /**
     * The field is assigned first because updateInputMaxLength switches on it. Phone mode shows
     * the area-code label and turns input restriction on, while email mode hides the label and
     * turns restriction off.
     */
    private void setBindType(BindType bindType) {
        this.bindType = bindType;
        switch (bindType) {
            case BIND_PHONE:
                titleTextView.setText(R.string.user_phone_bind);
                areaCodeTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.user_phone_bind_tip);
                switchBindTextView.setText(R.string.user_switch_bind_email);
                inputEditText.setHint(R.string.user_phone);
                inputEditText.setType(1);
                inputEditText.setNeedRestrict(true);
                break;
            case BIND_EMAIL:
                titleTextView.setText(R.string.user_email_bind);
                areaCodeTextView.setVisibility(View.GONE);
                tipTextView.setText(R.string.user_email_bind_tip);
                switchBindTextView.setText(R.string.user_switch_bind_phone);
                inputEditText.setHint(R.string.user_email_address);
                inputEditText.setType(2);
                inputEditText.setNeedRestrict(false);
                break;
        }
        if (!TextUtils.isEmpty(inputEditText.getText())) {
            inputEditText.setText("");
        }

        updateInputMaxLength();
    }


    /**
     * Caps phone input at 11 characters when areaCode is 86 and at 20 for any other or missing
     * code. Email input gets Integer.MAX_VALUE, which leaves it effectively unbounded. Example: in
     * phone mode a region with code 86 gives a cap of 11, and after switching to email the cap is
     * lifted.
     */
    private void updateInputMaxLength() {
        switch (bindType) {
            case BIND_PHONE:
                if (!TextUtils.isEmpty(areaCode) && TextUtils.equals(areaCode, "86")) {//中国区域
                    inputEditText.setMaxLength(11);
                } else {
                    inputEditText.setMaxLength(20);
                }
                break;
            default:
                inputEditText.setMaxLength(Integer.MAX_VALUE);
        }
    }

    /**
     * Accepts only an OK result from the region picker that carries a non-null bean, so a
     * cancelled pick keeps the previous region. Setting regionCodeBean here also stops a later
     * background lookup from overriding the user's choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REGION_RESULT && data != null) {
            RegionCodeBean pickedRegionCode = data.getParcelableExtra("RegionCodeBean");
            if (pickedRegionCode != null) {
                regionCodeBean = pickedRegionCode;
                areaCode = regionCodeBean.getChinesePinYin();
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAreaCodeLabel();
                    }
                });
            }
        }
    }

    /**
     * Shared by the background lookup and the picker result. It prefixes the code with a plus sign
     * and re-derives the cap, e.g. code 86 shows +86 and caps phone input at 11.
     */
    private void updateAreaCodeLabel() {
        areaCodeTextView.setText("+" + areaCode);
        updateInputMaxLength();
    }

    /**
     * Flips to the other mode and goes through setBindType, so the views, the cleared text and the
     * cap change together.
     */
    private void toggleBindType() {
        BindType type = bindType;
        switch (bindType) {
            case BIND_EMAIL:
                type = BindType.BIND_PHONE;
                break;
            case BIND_PHONE:
                type = BindType.BIND_EMAIL;
                break;
        }
        setBindType(type);
    }


    /**
     * Enables next. onUnlawful disables it, so the button follows the widget's verdict on the
     * text.
     */
    @Override
    public void onRightful(EditTextWithCompound parent) {
        nextButton.setEnabled(true);
        showBoundTip(false);
    }

    /**
     * The format toast appears only in phone mode with exactly 11 characters entered, so shorter
     * input typed along the way stays silent.
     */
    @Override
    public void onUnlawful(EditTextWithCompound parent) {
        nextButton.setEnabled(false);
        showBoundTip(false);
        //手机号码形式不对的情况下的提示
        if (bindType == BindType.BIND_PHONE && inputEditText.length() == 11) {
            ToastUtil.showToast(R.string.user_phone_format_error);
        }
    }

    @Override
    public void onClearText(EditTextWithCompound parent) {
        showBoundTip(false);
    }

    /**
     * Stops both handlers, since either one may have a request pending. The null checks cover a
     * cancel that arrives after onDestroy has cleared them.
     */
    @Override
    public void onCancelClick(View rootView) {
        if (emailCodeRequestHandler != null) {
            emailCodeRequestHandler.stopRequest();
        }
        if (phoneCodeRequestHandler != null) {
            phoneCodeRequestHandler.stopRequest();
        }
    }

    /**
     * Next sends a code for the current mode. Skip ends the whole path with RESULT_CANCELED.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nextButton) {
            switch (bindType) {
                case BIND_PHONE:
                    requestPhoneCode();
                    break;
                case BIND_EMAIL:
                    requestEmailCode();
                    break;
            }
        } else if (id == R.id.tv_switch_bind) {
            toggleBindType();
        } else if (id == R.id.tv_skip) {
            setResult(RESULT_CANCELED);
            finishBinding();
        } else if (id == R.id.tvPhoneHead) {
            Intent intent = new Intent(UserPhoneOrEmailBindActivity.this, SelectRegionActivity.class);
            intent.putExtra("RegionCodeBean", regionCodeBean);
            startActivityForResult(intent, REQUEST_CODE_REGION_RESULT);
        }
    }

    /**
     * init must come before setBindType, which writes to the views init finds. The push under
     * BIND_PHONE_OR_EMAIL_TAG lets finishBinding end the path and lets onDestroy remove this
     * screen from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_phone_email);
        init();
        ActivityStackManager.getInstance().pushActivityInPath(BIND_PHONE_OR_EMAIL_TAG, this);
        initStatusBar(findViewById(R.id.status_bar));
        if (CommonUtil2.isChinese()) {//中文环境默认手机号码绑定
            setBindType(BindType.BIND_PHONE);
        } else {
            //其他默认为邮箱
            setBindType(BindType.BIND_EMAIL);
        }
    }

    /**
     * Removes this screen from the path and calls stopAll on both handlers, then nulls them so a
     * later onCancelClick finds nothing to stop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().popActivityFromPath(BIND_PHONE_OR_EMAIL_TAG, this);
        if (emailCodeRequestHandler != null) {
            emailCodeRequestHandler.stopAll();
            emailCodeRequestHandler = null;
        }

        if (phoneCodeRequestHandler != null) {
            phoneCodeRequestHandler.stopAll();
            phoneCodeRequestHandler = null;
        }
    }

    public static final String BIND_PHONE_OR_EMAIL_TAG = "bind_phone_or_email";

    /**
     * This also runs when returning from the identify screen, so a bind completed there closes
     * this flow with RESULT_OK.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //已经绑定则结束绑定流程的界面
        if (AccountBindingHelper.hasPhoneOrEmailBound(mAppContext)) {
            setResult(RESULT_OK);
            finishBinding();
        }
    }

    /**
     * Ends the activity path registered under the tag, then finishes this screen as well.
     */
    private void finishBinding() {
        ActivityStackManager.getInstance().endActivityPath(BIND_PHONE_OR_EMAIL_TAG);
        finish();
    }


    /**
     * Receives the reply to the SMS request from requestPhoneCode, and every result dismisses the
     * dialog. Result 0 opens the identify screen, 1 shows a send-failure message, 18 shows the
     * already-bound tip, 10265 shows a timeout message, and any other value gets the shared error
     * toast.
     */
    private class EmailCodeRequestHandler extends SmsCodeModel {
        public EmailCodeRequestHandler(Context context) {
            super(context);
        }

        @Override
        public void onSmsCodeResult(String code, int result) {
            UserPhoneOrEmailBindActivity.this.dismissDialog();
            Log.d(getClass().getName(), "result:" + result);
            if (result == 0) {
                startIdentifyActivity();
            } else if (result == 1) {
                ToastUtil.showMessage(UserPhoneOrEmailBindActivity.this.getString(R.string.user_identify_send_fail));
            } else if (result == 18) {
                showBoundTip(true);
            } else if (result == 10265) {
                ToastUtil.showMessage(UserPhoneOrEmailBindActivity.this.getString(R.string.TIMEOUT));
            } else {
                ToastUtil.showErrorToast(result);
            }
        }

        @Override
        public void stopRequest() {
            super.stopRequest();
        }
    }

    /**
     * Receives the reply to the email request from requestEmailCode. Here the already-bound case
     * is 19 rather than 18, and there is no separate send-failure or timeout branch.
     */
    private class PhoneCodeRequestHandler extends EmailCodeRequest {
        public PhoneCodeRequestHandler(Context context) {
            super(context);
        }

        @Override
        public void onCodeResult(int result) {
            UserPhoneOrEmailBindActivity.this.dismissDialog();
            Log.d(getClass().getName(), "result:" + result);
            if (result == 0) {
                startIdentifyActivity();
            } else if (result == 19) {
                showBoundTip(true);
            } else {
                ToastUtil.showErrorToast(result);
            }
        }

        @Override
        public void stopRequest() {
            super.stopRequest();
        }
    }


    /**
     * Does not call super, so the back key leaves the screen open. It is closed through skip or
     * through the bound check in onResume.
     */
    @Override
    public void onBackPressed() {

    }
}
