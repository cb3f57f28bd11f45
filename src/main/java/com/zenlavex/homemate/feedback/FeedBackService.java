package com.zenlavex.homemate.feedback;

import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.SPUtils;

import de.greenrobot.event.EventBus;

/**
 * 查询未读的意见反馈回复数
 * <p>
 * The count is kept under "key_feed_unread", where the personal tab, the about page and the
 * personal-tab red point read it, and a FeedBackEvent tells the open screens to refresh.
 */
@HttpMethod("GET")
@RestMethodExtUrlParam("feedback/getUnreadCount")
@RestMethodUrl("https://api.example/")
public class FeedBackService extends HMHttpRequest<Integer> {

    public static final String KEY_FEED_UNREAD = "key_feed_unread";

    @RequiredParam("source")
    private String source;
    @RequiredParam("userName")
    private String userName;

    /**
     * Asks the server for the current user's unread feedback replies. Without a logged-in user
     * nothing is asked. A failed request keeps the stored count.
     */
    public static void obtainUnreadCount() {
        String userName = UserAccountPreferences.getUserName(ViHomeProApp.getAppContext());
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        FeedBackService service = new FeedBackService();
        service.source = Constant.brandNameMutable;
        service.userName = userName;
        service.request(new HttpCallBack<Integer>() {
            @Override
            public void onSuccess(HttpResult<Integer> result) {
                Integer count = result.getData();
                saveUnreadCount(count == null ? 0 : count);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.hlog().w("obtain feedback unread count fail:" + errorCode + "," + msg);
            }
        });
    }

    /**
     * Stores the count and tells the screens showing it.
     */
    public static void saveUnreadCount(int unreadCount) {
        SPUtils.put(ViHomeProApp.getAppContext(), KEY_FEED_UNREAD, unreadCount);
        EventBus.getDefault().post(new FeedBackEvent(unreadCount));
    }
}
