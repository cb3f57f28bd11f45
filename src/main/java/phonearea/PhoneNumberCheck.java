package phonearea;

import android.text.TextUtils;

/**
 * Mainland China numbers: the dial code 86, or an 11-digit mobile number starting with 1. SMS codes
 * to these numbers are counted, and after several a picture captcha is asked for first.
 */
public class PhoneNumberCheck {
    public static final String CHINA_PHONE_CODE = "86";

    public static boolean isValidPhone(String phoneOrCode) {
        if (TextUtils.isEmpty(phoneOrCode)) {
            return false;
        }
        String value = phoneOrCode.trim();
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        return CHINA_PHONE_CODE.equals(value) || value.matches("1\\d{10}");
    }
}
