/*
 * Fetches the current system notice for the stored user and language, stores the outcome in
 * AppPreferences, and posts it on EventBus as a SystemNoticeMessage. The task finishes on both
 * success and failure. onStart cancels any request still running from before, and each execute
 * sets a new callback on the same request object.
 */
package com.zenlavex.homemate.common.main.task;

import android.content.Context;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.task.TimedTask;
import com.zenlavex.homemate.model.message.NoticeMessage;
import com.zenlavex.homemate.model.message.QueryNoticeRequest;
import com.zenlavex.homemate.model.message.SystemNoticeMessage;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

/**
 * 系统公告
 * 没查询到也返回成功
 */
public class SystemNoticeTask extends TimedTask {
    private Context context;
    private QueryNoticeRequest noticeRequest;

    public SystemNoticeTask(Context context) {
        this.context = context;
        // Created here so onStart can cancel it even before the first execute; queryNotice
        // recreates it only if it is null.
        noticeRequest = new QueryNoticeRequest();
    }

    private void queryNotice() {
        if (noticeRequest == null) {
            noticeRequest = new QueryNoticeRequest();
        }
        noticeRequest.setUserId(UserAccountPreferences.getCurrentUserId(context));
        noticeRequest.setLanguage(CommonUtil2.getLanguageCode(context));
        noticeRequest.setHttpCallBack(new HttpCallBack<NoticeMessage>() {
            @Override
            public void onSuccess(HttpResult<NoticeMessage> result) {
                String noticeId = "";
                String content = "";
                // isRead stays false and noticeId stays empty unless the notice has non-blank
                // content, is not already read, and has an expire time of 0 or one not yet passed.
                // Already read means a non-blank id equal, ignoring case, to the last stored id.
                // An expire time of 0 counts as never expiring.
                boolean isRead = false;
                NoticeMessage noticeMessage = result.getData();
                if (noticeMessage != null) {
                    MyLogger.zlog().i("系统公告数据---> " + noticeMessage.getId() + " == " + noticeMessage.getContent() + " -- " + noticeMessage.getExpireTime());
                    // content is taken before the checks, so an already read or expired notice
                    // still saves and posts its content, with isRead false.
                    content = noticeMessage.getContent();
                    //只取第一条ID不为空 且用户还没读过的公告
                    if (!StringUtil2.isBlank(noticeMessage.getId()) && noticeMessage.getId()
                            .equalsIgnoreCase(AppPreferences
                                    .getSystemNoticeLastId())) {
                        //已读过的公告
                    } else if (!StringUtil2.isBlank(noticeMessage.getContent())) {//有内容
                        if (noticeMessage.getExpireTime() != 0 && noticeMessage.getExpireTime() < System.currentTimeMillis()) {//已过期
                        } else {//没过期
                            isRead = true;
                            noticeId = noticeMessage.getId();
                            content = noticeMessage.getContent();
                        }
                    }
                }
                saveNoticePreferences(isRead, noticeId, content);
                postNoticeEvent(isRead, noticeId, content);
                finish();
            }

            @Override
            public void onFail(int resultCode, String message) {
                // A failed query stores and posts empty values, replacing whatever notice was
                // saved before.
                saveNoticePreferences(false, "", "");//这里将数据清空
                postNoticeEvent(false, "", "");
                finish();
            }
        });
        noticeRequest.request();
    }

    /**
     * 保存到SharedPreferences
     */
    private void saveNoticePreferences(boolean status, String id, String content) {
        AppPreferences.setSystemNoticeStatus(context, status);
        AppPreferences.setSystemNoticeId(id);
        AppPreferences.setSystemNoticeContent(content);
    }

    /**
     * 发送系统公告消息
     *
     * @param isRead  标记消息是否已读
     * @param id      系统公告id
     * @param content 系统公告内容
     */
    public static void postNoticeEvent(boolean isRead, String id, String content) {
        SystemNoticeMessage systemNoticeMessage = new SystemNoticeMessage();
        // Fields are reused: the notice id goes into title and the notice content into url.
        systemNoticeMessage.setTitle(id);
        systemNoticeMessage.setUrl(content);
        //区别标识
        systemNoticeMessage.setContent("SystemNoticEvent");
        systemNoticeMessage.setRead(isRead);
        EventBus.getDefault().post(systemNoticeMessage);
    }

    @Override
    public void onStart() {
        // Cancels the request left from an earlier run if it is still in flight.
        if (noticeRequest != null) {
            noticeRequest.cancelRequest();
        }
    }

    @Override
    public void execute() {
        queryNotice();
    }
}
