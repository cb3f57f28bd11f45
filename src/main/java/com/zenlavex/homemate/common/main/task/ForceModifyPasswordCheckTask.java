/*
 * Checks, as a timed task, whether the logged-in account's safety level calls for a forced
 * password change, and opens ForceModifyPasswordDialogActivity when it does. execute finishes
 * early when there is no valid login session or no stored current user id. Otherwise it sends a
 * SafetyLevelRequest whose callback decides on the dialog and then ends the task. onStart stops
 * the request kept from a previous execute.
 */
package com.zenlavex.homemate.common.main.task;

import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.accountSafe.ForceModifyPasswordDialogActivity;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.task.TimedTask;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.account.SafetyLevelRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 强制修改密码
 * 查询当前账号的安全级别，不安全时弹出强制修改密码对话框
 */
public class ForceModifyPasswordCheckTask extends TimedTask {
    private BaseActivity activity;
    private SafetyLevelRequest request;

    public ForceModifyPasswordCheckTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {

        // Both checks are needed: a valid session is not enough if the stored user id is empty,
        // because that id is what the safety-level request is sent for.
        if (!LoginSessionManager.getInstance(ViHomeProApp.getAppContext()).hasValidLogin() || TextUtils.isEmpty(UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext()))) {
            MyLogger.wlog().w("当前未登陆，不需要查询账号是否需要重置密码");
            finish();
            return;
        }
        request = new SafetyLevelRequest() {
            @Override
            public void onSafetyLevelResult(BaseEvent baseEvent, String atUserId, int safetyLevel) {
                if (activity != null && baseEvent.isSuccess()) {
                    if (safetyLevel == 1 || safetyLevel == 2) {//如果是不安全级别，就弹出强制修改密码对话框
                        // A result for any user id other than the one currently stored opens
                        // nothing.
                        if (StringUtil2.isSameId(atUserId, UserAccountPreferences.getCurrentUserId(activity.getApplicationContext()))) {
                            Intent intent = new Intent();
                            intent.putExtra("safetyLevel", safetyLevel);
                            ActivityStackManager.startActivityWithIntent(activity, ForceModifyPasswordDialogActivity.class, intent);
                        }
                    }
                }
                // This runs on every result, failed or not, so a failed query still ends the task.
                stopProcessResult();
                finish();
            }
        };
        request.requestSafetyLevel(UserAccountPreferences.getCurrentUserId(activity.getApplicationContext()));
    }

    @Override
    public void onStart() {
        BaseRequest2.stopRequests(request);
    }
}
