/*
 * Binds a new phone number to the account in three steps. The input reports a valid number through
 * onRightful or an invalid one through onUnlawful, and this enables or disables the next button.
 * That button stores the number and asks for an SMS code of the bind type. On success,
 * UserPhoneIdentifyActivity opens with is_pre_send, so it only waits for the user's code. Its
 * RESULT_OK comes back to onActivityResult, which sends the bind request with the stored phone and
 * area code. A bind result of 0 writes the phone into AccountDao and finishes with RESULT_OK.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.model.SmsCodeModel;
import com.zenlavex.homemate.model.UserBindModel;
import com.zenlavex.homemate.user.selectregion.RegionCodeBean;
import com.zenlavex.homemate.user.selectregion.SelectRegionActivity;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

/**
 * 更换手机号码：绑定新的手机号码。Opened by UserPhoneInfoActivity once the old phone was confirmed,
 * with "areaCode" (the area code of the phone typed there) and "user_bind_type" (the bind type, 2).
 * A code is sent to the new phone, checked on UserPhoneIdentifyActivity, and the new phone is then
 * bound to the account (cmd 67), as UserPhoneOrEmailBindActivity does for a first phone.
 */
public class UserPhoneBindActivity extends BaseActivity implements View.OnClickListener, EditTextWithCompound.OnInputListener, ProgressDialogFragment.OnCancelClickListener {

    /**
     * 获取验证码的类型：绑定
     */
    private final static int CODE_TYPE_BIND = 2;
    /**
     * Request codes for the identify screen and the region picker; onActivityResult tells their
     * answers apart by them.
     */
    private final static int REQUEST_CODE_IDENTIFY = 1;
    private final static int REQUEST_CODE_REGION_RESULT = 2;

    private Button nextButton;
    private TextView areaCodeTextView;
    private EditTextWithCompound inputEditText;
    private String phone;
    private String areaCode;
    private int bindType;

    private PhoneCodeRequestHandler phoneCodeRequestHandler;
    private PhoneBindHandler phoneBindHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_phone_email);
        areaCode = getIntent().getStringExtra("areaCode");
        // The bind type comes from the caller; without the extra it falls back to 2, the same type
        // the code is requested with.
        bindType = getIntent().getIntExtra("user_bind_type", CODE_TYPE_BIND);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.user_phone_bind);
        ((TextView) findViewById(R.id.tip1TextView)).setText(R.string.user_phone_bind_tip);
        // A change of phone can be neither skipped nor turned into an email bind.
        findViewById(R.id.tv_skip).setVisibility(View.GONE);
        findViewById(R.id.tv_switch_bind).setVisibility(View.GONE);
        initStatusBar(findViewById(R.id.status_bar));
        areaCodeTextView = (TextView) findViewById(R.id.tvPhoneHead);
        areaCodeTextView.setOnClickListener(this);
        inputEditText = (EditTextWithCompound) findViewById(R.id.userPhoneEmailEditText);
        inputEditText.setHint(R.string.user_phone);
        inputEditText.setType(1);
        inputEditText.setNeedRestrict(true);
        inputEditText.setOnInputListener(this);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        updateAreaCodeLabel();
        phoneCodeRequestHandler = new PhoneCodeRequestHandler(mAppContext);
        phoneBindHandler = new PhoneBindHandler(mAppContext);
    }

    /**
     * Phone input with area code "86" is limited to 11 characters, any other or unknown code to 20.
     */
    private void updateAreaCodeLabel() {
        areaCodeTextView.setText(TextUtils.isEmpty(areaCode) ? "" : "+" + areaCode);
        // For example, "86" gives the label "+86" and 11 characters, "1" gives "+1" and 20, and a
        // null or empty code gives an empty label and 20.
        inputEditText.setMaxLength(TextUtils.equals(areaCode, "86") ? 11 : 20);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nextButton) {
            showDialog(this, getString(R.string.user_identify_getting_code));
            // The number is kept in a field here, so the bind after the identify screen uses the
            // same number the code was sent to.
            phone = inputEditText.getText().toString();
            phoneCodeRequestHandler.startGetSmsCode2(phone, CODE_TYPE_BIND, areaCode, false);
        } else if (id == R.id.tvPhoneHead) {
            // Picking a region changes the area code and so the allowed length; the answer arrives
            // in onActivityResult.
            startActivityForResult(new Intent(this, SelectRegionActivity.class), REQUEST_CODE_REGION_RESULT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An identify screen or picker that was cancelled or returned no data changes nothing; the
        // identify screen always attaches data to RESULT_OK, so a checked code gets through.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_IDENTIFY) {
            // The code of the new phone was checked: bind it.
            showDialog(this, getString(R.string.user_phone_bind));
            // The email argument is null because only a phone is bound here.
            phoneBindHandler.sendBindRequest(bindType, phone, null, areaCode);
        } else if (requestCode == REQUEST_CODE_REGION_RESULT) {
            RegionCodeBean regionCodeBean = data.getParcelableExtra("RegionCodeBean");
            if (regionCodeBean != null) {
                areaCode = regionCodeBean.getChinesePinYin();
                updateAreaCodeLabel();
            }
        }
    }

    @Override
    public void onRightful(EditTextWithCompound parent) {
        nextButton.setEnabled(true);
    }

    @Override
    public void onUnlawful(EditTextWithCompound parent) {
        nextButton.setEnabled(false);
    }

    @Override
    public void onClearText(EditTextWithCompound parent) {
    }

    @Override
    public void onCancelClick(View rootView) {
        // Cancelling the progress dialog stops both request objects, since either may be the one
        // still waiting.
        if (phoneCodeRequestHandler != null) {
            phoneCodeRequestHandler.stopRequest();
        }
        if (phoneBindHandler != null) {
            phoneBindHandler.stopRequest();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both handlers are stopped and set to null; onCancelClick checks for null, so it does
        // nothing once this has run.
        if (phoneCodeRequestHandler != null) {
            phoneCodeRequestHandler.stopAll();
            phoneCodeRequestHandler = null;
        }
        if (phoneBindHandler != null) {
            phoneBindHandler.stopRequest();
            phoneBindHandler = null;
        }
    }

    private class PhoneCodeRequestHandler extends SmsCodeModel {
        public PhoneCodeRequestHandler(Context context) {
            super(context);
        }

        @Override
        public void onSmsCodeResult(String code, int result) {
            dismissDialog();
            // Only result 0 moves on. The identify screen gets the phone, area code and type 2,
            // and is_pre_send makes it start its 60-second wait instead of sending another code.
            // Result 18 shows user_phone_has_bind_tip, 1 and 10265 have their own messages, and
            // the rest go to showErrorToast.
            if (result == 0) {
                Intent intent = new Intent(UserPhoneBindActivity.this, UserPhoneIdentifyActivity.class);
                intent.putExtra("user_contact", phone);
                intent.putExtra("get_sms_type", CODE_TYPE_BIND);
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("is_pre_send", true);//已经提前发送
                startActivityForResult(intent, REQUEST_CODE_IDENTIFY);
            } else if (result == 1) {
                ToastUtil.showToast(R.string.user_identify_send_fail);
            } else if (result == 18) {
                ToastUtil.showToast(R.string.user_phone_has_bind_tip);
            } else if (result == 10265) {
                ToastUtil.showToast(R.string.TIMEOUT);
            } else {
                ToastUtil.showErrorToast(result);
            }
        }
    }

    private class PhoneBindHandler extends UserBindModel {
        public PhoneBindHandler(Context context) {
            super(context);
        }

        @Override
        public void onBindResult(long serial, int result) {
            dismissDialog();
            // On 0 the local account record takes the new phone before the screen returns
            // RESULT_OK; 1 and 18 get their own bind-failure messages, and the rest go to
            // showErrorToast.
            if (result == 0) {
                // The account now has the new phone; the phone page shows it on its resume.
                AccountDao.getInstance().updatePhone(userId, phone);
                setResult(RESULT_OK);
                finish();
            } else if (result == 1) {
                ToastUtil.showToast(R.string.user_phone_bind_fail);
            } else if (result == 18) {
                ToastUtil.showToast(R.string.user_phone_bind_fail_exist);
            } else {
                ToastUtil.showErrorToast(result);
            }
        }
    }
}
