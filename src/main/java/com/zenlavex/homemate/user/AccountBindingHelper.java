/*
 * Checks whether the last-logged-in account has a phone or email on record and, if it has neither,
 * opens the binding screen and reports the outcome to a listener. startBindingIfNeeded either
 * reports false at once or starts UserPhoneOrEmailBindActivity for a result. The hosting activity
 * must forward its onActivityResult calls to this helper, or the listener never hears how binding
 * ended.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

/**
 * 此类用于处理跳转账号绑定的逻辑和判断是否需要进行账号绑定
 */

public class AccountBindingHelper {
    private static final String TAG = "AccountBindingHelper";
    /**
     * 启动 UserPhoneOrEmailBindActivity 后用于接收返回结果
     */
    private static final int REQUEST_CODE = 0x12d;
    /**
     * Gets false when the account is already bound, and true when the binding screen returns
     * anything other than RESULT_OK.
     */
    private final BindingResultListener listener; // 监听回调

    public AccountBindingHelper(BindingResultListener listener) {
        this.listener = listener;
    }

    /**
     * Looks the account up by the saved user name, which may be a phone, email or user id. A
     * missing database record is treated as bound, so no binding screen opens.
     */
    public static boolean hasPhoneOrEmailBound(Context context) {
        String curUserName = UserAccountPreferences.getLastLoginUserName(context);
        Account dbAccount = AccountDao.getInstance().findByPhoneEmailOrUserId(curUserName);
        if (dbAccount == null) {
            MyLogger.commLog().e("curUserName=" + curUserName + ", dbAccount is null");
            return true; // 默认视为已绑定
        }
        MyLogger.commLog().i("curUserName=" + curUserName + ", userId=" + dbAccount.getUserId()
                + ", phone=" + dbAccount.getPhone() + ", email=" + dbAccount.getEmail());
        // A non-null phone or email is enough; an empty string still passes because only null is
        // checked.
        return dbAccount.getPhone() != null || dbAccount.getEmail() != null;
    }

    /**
     * 【判断】账号是否已经绑定手机或者邮箱，如果未绑定则跳转到绑定账号页面
     *
     * @param activity
     */
    public void startBindingIfNeeded(Activity activity) {
        if (hasPhoneOrEmailBound(activity)) {
            listener.onBindingResult(false);
            return;
        }
        // 未绑定，跳转绑定页
        Intent intent = new Intent(activity, UserPhoneOrEmailBindActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so the host can forward every result here.
        if (requestCode == REQUEST_CODE) {
            // RESULT_CANCELED, for example from the back key, counts as not bound.
            boolean unbound = (resultCode != Activity.RESULT_OK);
            listener.onBindingResult(unbound); // true-未完成绑定，false-已绑定
        }
    }


    public interface BindingResultListener {
        void onBindingResult(boolean unbound);
    }
}
