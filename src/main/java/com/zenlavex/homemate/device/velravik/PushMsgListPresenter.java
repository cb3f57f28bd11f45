/*
 * Loads a device's warning messages in pages of 30 through VelravikWarningMessagePresenter and
 * groups them by creation day. It writes day groups to DeviceMsgCache and hands the groups to a
 * CloudVideoView along with a list state. loadMessages records the load type and starts a request,
 * and the result returns through showWarningMessages into handleMessages, while errors go to
 * showError. groupedMsgs lives across loads and keeps days in the order they are first seen.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velravik.msg.DeviceMsgPresenter;
import com.velravik.msg.WarningMessage;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.zenlavex.homemate.device.velravik.msg.VelravikWarningMessagePresenter;
import com.zenlavex.homemate.device.velravik.msg.WarningMessageView;
import com.zenlavex.homemate.device.velravik.secondstage.CloudVideoView;
import com.zenlavex.homemate.device.velravik.secondstage.DeviceMsgCache;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class PushMsgListPresenter implements WarningMessageView {


    /**
     * Each request asks for pageSize * 5 = 30 messages, and a page with fewer counts as the last
     * one.
     */
    private static final int pageSize = 6;

    private String todayStr;
    private Calendar calendar;
    /**
     * Midnight at the start of the day six days before today, so today plus the six days before it
     * are in range.
     */
    private Date minDate; //截止时间
    /**
     * The PushMsg of the last message kept by handleMessages.
     */
    private PushMsg lastPushMsg;
    private SimpleDateFormat dayFormat;
    private SimpleDateFormat timeFormat;

    private Context context;
    private CloudVideoView view;
    private String accountId;
    private String deviceId;
    /**
     * Set to true once any page returns fewer than 30 messages, and not reset afterwards.
     */
    private boolean hasMore = false;
    private DeviceMsgPresenter msgPresenter;
    private DeviceMsgCache cacheStore;
    /**
     * Maps a day string to that day's messages. Insertion order lets the code read back the last
     * day opened as the last key.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> groupedMsgs = new LinkedHashMap<>();
    /**
     * Set only by loadMessages, yet read by handleMessages, so results must follow a loadMessages
     * call or equals throws on null.
     */
    private String loadType;
    private long lastLoadTime;

    public static final String LOAD_TYPE_INIT = "load_type_init";
    public static final String LOAD_TYPE_MORE = "load_type_more";

    public PushMsgListPresenter(Context context, String deviceId, String accountId, CloudVideoView view) {
        this.context = context;
        this.deviceId = deviceId;
        this.accountId = accountId;
        msgPresenter = new VelravikWarningMessagePresenter(this, context);
        this.view = view;
        initFormats();
    }


    /**
     * If today is day D, todayStr is D formatted and minDate is parsed from day D-6 plus "
     * 00:00:00". cacheStore is assigned inside the try, so a parse failure leaves it unset as
     * well.
     */
    private void initDateRange() {
        Date currentDate = new Date();
        todayStr = dayFormat.format(currentDate);
        calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DATE, -6);
        String d2 = dayFormat.format(calendar.getTime());
        try {
            minDate = timeFormat.parse(d2 + " 00:00:00");
            cacheStore = DeviceMsgCache.getInstance(context);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Both formats must exist before initDateRange runs, because it formats and parses with them.
     */
    private void initFormats() {
        dayFormat = CommonUtil2.getDateFormat("yyy-MM-dd");
        timeFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
        initDateRange();
    }

    /**
     * 加载消息数据
     */
    public void loadMessages(String date, long startTimestamp, String type) {
        this.loadType = type;
        // date and startTimestamp pass straight through, and the reply arrives later through
        // showWarningMessages.
        msgPresenter.loadWarningMessage(date, startTimestamp, pageSize * 5);
    }


    public PushMsg getLastPushMsg() {
        return lastPushMsg;
    }

    private void handleMessages(List<WarningMessage> warningMessages) {
        // A null list counts as 0 messages, which makes it a short page.
        int len = warningMessages == null ? 0 : warningMessages.size();
        if (len < (pageSize * 5)) {
            hasMore = true;

        }
        for (int i = 0; i < len; i++) {
            WarningMessage item = warningMessages.get(i);
            PushMsg pushMsg = item.getPushMsg();
            FormatPushMsg formatPushMsg = new FormatPushMsg();
            formatPushMsg.setPushMsg(pushMsg);
            formatPushMsg.setCreateDate(dayFormat.format(pushMsg.getCreateTime()));
            // Within a day, duplicates are dropped by push id through FormatPushMsg.equals.
            if (groupedMsgs.containsKey(formatPushMsg.getCreateDate())) {
                if (!groupedMsgs.get(formatPushMsg.getCreateDate()).contains(formatPushMsg)) {
                    groupedMsgs.get(formatPushMsg.getCreateDate()).add(formatPushMsg);
                }
            } else {
                if (groupedMsgs.keySet().size() > 0) {
                    // The day opened most recently, whose group is closed now that a message from
                    // another day has arrived.
                    String fival = (String) groupedMsgs.keySet().toArray()[groupedMsgs.keySet().size() - 1];
                    // A message older than minDate ends the load: the previous day is cached and
                    // the groups are shown with LIST_NO_MORE and the INIT type whatever loadType
                    // was. The rest of the page is skipped and this message is not added.
                    if (formatPushMsg.getPushMsg().getCreateTime() < minDate.getTime()) {//已经是最旧的消息

                        groupedMsgs.remove(formatPushMsg.getCreateDate());

                        // The cache key is accountId-deviceId-day, so account a, device d and day
                        // S give "a-d-S".
                        cacheStore.remove(accountId + "-" + deviceId + "-" + fival);
                        cacheStore.put(accountId + "-" + deviceId + "-" + fival, (Serializable) groupedMsgs.get(fival));
                        view.showVideoGroups(groupedMsgs, LOAD_TYPE_INIT, PullListMaskController.ListViewState.LIST_NO_MORE, true);
                        return;
                    }
                    // Today's group can still grow, so its cache entry is rewritten. An earlier
                    // day is written only when it has no entry yet.
                    if (todayStr.equals(fival)) { //第一天数据每次都需要重新覆盖
                        cacheStore.remove(accountId + "-" + deviceId + "-" + fival);
                        cacheStore.put(accountId + "-" + deviceId + "-" + fival, (Serializable) groupedMsgs.get(fival));
                    } else if (!(todayStr.equals(fival)) && cacheStore.get(accountId + "-" + deviceId + "-" + fival) == null) //其它数据 有的话不需要重新写入
                        cacheStore.put(accountId + "-" + deviceId + "-" + fival, (Serializable) groupedMsgs.get(fival));
                }
                List<FormatPushMsg> dayMsgs = new ArrayList<>();
                dayMsgs.add(formatPushMsg);
                groupedMsgs.put(formatPushMsg.getCreateDate(), dayMsgs);
            }

            // Reached only for messages that were kept, so the early return above leaves it on the
            // previous message.
            lastPushMsg = formatPushMsg.getPushMsg();
        }
        //没有更多时 把最旧一天的数据 写入本地
        if (hasMore && groupedMsgs.keySet().size() == 1) {//只有一天的
            String val = (String) groupedMsgs.keySet().toArray()[0];
            cacheStore.put(accountId + "-" + deviceId + "-" + val, (Serializable) groupedMsgs.get(val));
        } else if (hasMore && groupedMsgs.keySet().size() > 1) {
            String secondval = (String) groupedMsgs.keySet().toArray()[groupedMsgs.keySet().size() - 1];
            cacheStore.put(accountId + "-" + deviceId + "-" + secondval, (Serializable) groupedMsgs.get(secondval));
        }

        // For an initial load, 30 or more messages means more pages, 1 to 29 means this was the
        // last page, and none means an empty list. A load type other than the two constants shows
        // nothing.
        if (loadType.equals(LOAD_TYPE_INIT)) {
            if (warningMessages != null && warningMessages.size() >= (pageSize * 5)) {
                view.showVideoGroups(groupedMsgs, loadType, PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE, hasMore);
            } else if (warningMessages != null && (warningMessages.size() > 0) && (warningMessages.size() < (pageSize * 5))) {
                view.showVideoGroups(groupedMsgs, loadType, PullListMaskController.ListViewState.LIST_NO_MORE, hasMore);
            } else {
                view.showVideoGroups(groupedMsgs, loadType, PullListMaskController.ListViewState.EMPTY_BLANK, hasMore);
            }
        } else if (loadType.equals(LOAD_TYPE_MORE)) {
            if (warningMessages != null && warningMessages.size() >= (pageSize * 5)) {
                view.showVideoGroups(groupedMsgs, loadType, PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE, hasMore);
            } else if (warningMessages != null && warningMessages.size() >= 0 && warningMessages.size() < (pageSize * 5)) {
                view.showVideoGroups(groupedMsgs, loadType, PullListMaskController.ListViewState.LIST_NO_MORE, hasMore);
            } else {
                view.showVideoGroups(groupedMsgs, loadType,  PullListMaskController.ListViewState.LIST_NO_MORE, hasMore);
            }
        }
    }

    @Override
    public void showWarningMessages(@NonNull List<WarningMessage> warningMessages) {
        handleMessages(warningMessages);
    }

    @Override
    public void showError(String errorMsg) {
        view.showLoadError(errorMsg);
    }

    /**
     * Reads a day's list by the same accountId-deviceId-day key that handleMessages writes.
     */
    public List<FormatPushMsg> getCachedMessages(String val) {
        return (List<FormatPushMsg>) cacheStore.get(accountId + "-" + deviceId + "-" + val);
    }
}
