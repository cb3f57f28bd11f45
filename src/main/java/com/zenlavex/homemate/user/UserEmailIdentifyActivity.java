/*
 * Email version of the code check. It fills in the base screen's send and check steps with email
 * requests to the address in user_contact, and takes the code type from get_email_type. Each
 * request object is made on first use, reused for resends, and stopped when the screen is
 * destroyed.
 */
package com.zenlavex.homemate.user;

import com.zenlavex.homemate.model.CheckEmailCodeRequest;
import com.zenlavex.homemate.model.EmailCodeRequest;

/**
 * 邮箱验证码身份验证：the code goes by email to user_contact; the code type is the extra
 * get_email_type.
 */
public class UserEmailIdentifyActivity extends UserIdentifyActivity {
    private EmailCodeRequest emailCodeRequest;
    private CheckEmailCodeRequest checkEmailCodeRequest;

    @Override
    protected String getCodeTypeExtra() {
        return "get_email_type";
    }

    @Override
    protected void sendCode() {
        if (emailCodeRequest == null) {
            emailCodeRequest = new EmailCodeRequest(mAppContext) {
                @Override
                public void onCodeResult(int result) {
                    onCodeSent(result);
                }
            };
        }
        // Sends to contact with the type read in the base onCreate; the answer comes back through
        // onCodeResult to onCodeSent.
        emailCodeRequest.requestEmailCode(contact, codeType);
    }

    @Override
    protected void checkCode(String code) {
        if (checkEmailCodeRequest == null) {
            checkEmailCodeRequest = new CheckEmailCodeRequest(mAppContext) {
                @Override
                public void onCheckResult(int result, String email) {
                    onCodeChecked(result);
                }
            };
        }
        checkEmailCodeRequest.submitCheck(contact, code);
    }

    @Override
    protected void onDestroy() {
        if (emailCodeRequest != null) {
            emailCodeRequest.stopAll();
        }
        if (checkEmailCodeRequest != null) {
            checkEmailCodeRequest.stopAll();
        }
        super.onDestroy();
    }
}
