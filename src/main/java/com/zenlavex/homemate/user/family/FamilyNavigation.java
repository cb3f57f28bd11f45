/*
 * Opens the family module's support screens, branching on CommonUtil2.isChinese(): when true the
 * button reads as contact-service and feedback opens StoreActivity on a web address built from
 * DisplayUtil.getQiyuUrl() and the current user id; otherwise the button reads as user feedback
 * and the page named feedbackPage opens through ActivityTool.
 */
package com.zenlavex.homemate.user.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.member.FamilyAuthAbnormalActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DisplayUtil;

import java.util.HashMap;

/**
 * 家庭模块页面跳转工具类
 */
public class FamilyNavigation {
    /**
     * Shared by both open methods, so a result carrying 15 cannot tell which page sent it.
     */
    public static final int REQUEST_CODE_ACTIVITY = 15;

    /**
     * 获取反馈按钮显示文字
     */
    public static String getServiceButtonText(Context context) {
        return context.getString(CommonUtil2.isChinese() ? R.string.contact_call_service : R.string.personal_user_feedback);
    }

    /**
     * 打开授权异常页面
     */
    public static void openAuthAbnormalPage(Activity activity, boolean isForResult) {
        Intent intent = new Intent(activity, FamilyAuthAbnormalActivity.class);
        if (isForResult) {
            activity.startActivityForResult(intent, REQUEST_CODE_ACTIVITY);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 打开反馈页面
     */
    public static void openFeedbackPage(Activity activity, boolean isForResult) {
        if (!CommonUtil2.isChinese()) {
            HashMap<String, Object> hashMap = new HashMap<>();
            // This branch ignores both the given activity and isForResult: it opens from the top
            // activity of ActivityStackManager with an empty parameter map.
            ActivityTool.openPage(ActivityStackManager.getInstance().getTopActivity(), "feedbackPage", hashMap, -1);
        } else {
            Intent intent = new Intent(activity, StoreActivity.class);
            // The user id is appended directly to the base URL, with no separator added here.
            intent.putExtra("webURL", DisplayUtil.getQiyuUrl() + UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext()));
            intent.putExtra("show_delete", false);
            intent.putExtra("singleViewUrl", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (isForResult) {
                activity.startActivityForResult(intent, REQUEST_CODE_ACTIVITY);
            } else {
                activity.startActivity(intent);
            }
        }
    }
}
