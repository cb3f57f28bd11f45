/*
 * SMS version of the code check. sendCode and checkCode both pass the area code along with the
 * phone in user_contact, and the code type comes from get_sms_type. The two request objects are
 * made on first use, reused on resend, and stopped in onDestroy before the base class cleans up.
 */
package com.zenlavex.homemate.user;

import com.zenlavex.homemate.model.CheckSmsCodeRequest;
import com.zenlavex.homemate.model.SmsCodeModel;

/**
 * 手机验证码身份验证：the code goes by SMS to user_contact (with areaCode); the code type is the
 * extra get_sms_type.
 */
public class UserPhoneIdentifyActivity extends UserIdentifyActivity {
    private SmsCodeModel smsCodeModel;
    private CheckSmsCodeRequest checkSmsCodeRequest;

    @Override
    protected String getCodeTypeExtra() {
        return "get_sms_type";
    }

    @Override
    protected void sendCode() {
        if (smsCodeModel == null) {
            smsCodeModel = new SmsCodeModel(mAppContext) {
                @Override
                public void onSmsCodeResult(String areaCode, int result) {
                    onCodeSent(result);
                }
            };
        }
        smsCodeModel.startGetSmsCode2(contact, codeType, areaCode, false);
    }

    @Override
    protected void checkCode(String code) {
        if (checkSmsCodeRequest == null) {
            checkSmsCodeRequest = new CheckSmsCodeRequest(mAppContext) {
                @Override
                public void onCheckResult(int result, String phone) {
                    // The phone argument is ignored; only the result goes to the shared handling
                    // in the base class.
                    onCodeChecked(result);
                }
            };
        }
        checkSmsCodeRequest.submitCheck(contact, code, areaCode);
    }

    @Override
    protected void onDestroy() {
        if (smsCodeModel != null) {
            smsCodeModel.stopAll();
        }
        if (checkSmsCodeRequest != null) {
            checkSmsCodeRequest.stopAll();
        }
        super.onDestroy();
    }
}
