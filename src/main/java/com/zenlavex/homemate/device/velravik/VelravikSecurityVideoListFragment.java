/*
 * Shows a paged, pull-to-refresh list of a Velravik device's warning messages, grouped by day.
 * onResume starts a full reload through the presenter, and tapping the list footer loads the next
 * page of 30 after a time cursor. refreshType records which request is pending, so
 * showWarningMessages knows whether to replace or append and which footer state to show. showError
 * hands the same type to handleLoadError. Messages are bucketed into messagesByDate, which the
 * adapter shares and redraws from after each batch.
 */
package com.zenlavex.homemate.device.velravik;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velravik.msg.DeviceMsgPresenter;
import com.velravik.msg.WarningMessage;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.msg.VelravikWarningMessagePresenter;
import com.zenlavex.homemate.device.velravik.msg.RefreshType;
import com.zenlavex.homemate.device.velravik.msg.WarningMessageView;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Paged list of alarm messages for a Velravik device, grouped under "MM/dd" day keys.
 */
public class VelravikSecurityVideoListFragment extends VelravikBaseFragment implements ObjectCallback, WarningMessageView {

    private static final String TAG = "VelravikSecurityVideoListFragment";
    private PullRefreshView listView;
    private PushMsgAdapter adapter;
    private PullListMaskController maskController;
    private SimpleDateFormat dateFormat;
    /**
     * Last message of the most recent non-empty batch; its create time is the paging cursor for
     * the next load.
     */
    private PushMsg lastPushMsg;
    /**
     * Cursor sent with load-more requests; it is kept when there is no last message and reset to 0
     * on a full reload.
     */
    private long lastCreateTime;
    private DeviceMsgPresenter presenter;
    /**
     * Kind of request in flight; it is set just before each presenter call and read by the result
     * and error callbacks.
     */
    private RefreshType refreshType;
    /**
     * Maps a day key to its messages; LinkedHashMap keeps the groups in the order their day was
     * first seen.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> messagesByDate = new LinkedHashMap<>();
    private boolean loading = false;
    private SimpleDateFormat timeFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_velravik_security_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen replaces the whole list.
        if (device != null) {
            requestCloudInfo();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Loading stays up until a full reload succeeds or any load fails.
        showLoading2();
        MyLogger.wlog().i("VelravikSecurityVideoListFragment showDialog");
        // Created before any batch arrives, because addMessages formats every message's day key
        // with it.
        dateFormat = CommonUtil2.getDateFormat("MM/dd");
        adapter = new PushMsgAdapter(getActivity(), messagesByDate, this);
        listView.setAdapter(adapter);
        presenter = new VelravikWarningMessagePresenter(this, context);
    }

    private void requestCloudInfo() {
        // Set before the call so the answer clears the old list instead of appending to it.
        refreshType = RefreshType.SET_DATA;
        presenter.checkCloudInfo(velravikDevice.getDeviceId());
    }

    private void bindViews(View view) {
        listView = (PullRefreshView) view.findViewById(R.id.prv_pushmsg_list);
        ErrorMaskView emvMask = (ErrorMaskView) view.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, emvMask);
    }

    private void loadWarningMessages() {
        refreshType = RefreshType.LOAD_MORE;
        // Adds 2000 to the last shown message's create time, so 1,000,000 becomes 1,002,000. With
        // no last message, the previous cursor is reused.
        lastCreateTime = lastPushMsg != null ? (lastPushMsg.getCreateTime() + 2000) : lastCreateTime;
        // Page size 30 matches the threshold showWarningMessages uses to decide whether more pages
        // exist.
        presenter.loadWarningMessage(velravikDevice.getDeviceId(),
                lastCreateTime,
                30);
    }

    private void handleLoadError(RefreshType refreshType) {
        dismissLoading();
        MyLogger.wlog().i("VelravikSecurityVideoListFragment dismissonDialog");
        ToastUtil.showToast(R.string.allone_error_data_tip);
        // After a failed load-more, the footer goes back to has-more so the user can tap to retry;
        // a failed full reload leaves the list state untouched.
        if (refreshType == RefreshType.LOAD_MORE) {
            maskController
                    .showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
        }
    }


    private void addMessages(List<WarningMessage> pushMsgBeanList) {
        // A null list is treated as an empty batch.
        int size = pushMsgBeanList == null ? 0 : pushMsgBeanList.size();
        for (int i = 0; i < size; i++) {
            FormatPushMsg formatPushMsg = new FormatPushMsg();
            formatPushMsg.setPushMsg(pushMsgBeanList.get(i).getPushMsg());
            formatPushMsg.setCreateDate(dateFormat.format(pushMsgBeanList
                    .get(i).getPushMsg().getCreateTime()));
            if (messagesByDate.containsKey(formatPushMsg.getCreateDate())) {
                messagesByDate.get(formatPushMsg.getCreateDate()).add(formatPushMsg);
            } else {
                List<FormatPushMsg> value = new ArrayList<>();
                value.add(formatPushMsg);
                messagesByDate.put(formatPushMsg.getCreateDate(), value);
            }
            // Only the batch's last element becomes the cursor; an empty batch leaves the cursor
            // as it was.
            if (i == size - 1) {
                lastPushMsg = pushMsgBeanList.get(i).getPushMsg();
            }
        }
        // The adapter is refreshed once per batch with the whole map, not once per message.
        adapter.updateData(messagesByDate);
    }

    private void initListener() {
        maskController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                loadWarningMessages();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onResult(Object obj) {
    }

    @Override
    public void showWarningMessages(@NonNull List<WarningMessage> pushMsgs) {
        // A full reload clears the groups and the cursor before the new batch is added.
        if (refreshType == RefreshType.SET_DATA) {
            messagesByDate.clear();
            lastPushMsg = null;
            lastCreateTime = 0;
        }
        addMessages(pushMsgs);
        if (refreshType == RefreshType.SET_DATA) {
            // A full page of 30 or more means more may exist, 1–29 means this is all, and 0 shows
            // the empty message. For example, 12 messages give the no-more footer.
            if (pushMsgs != null && pushMsgs.size() >= 30) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            } else if (pushMsgs != null && pushMsgs.size() > 0 && pushMsgs.size() < 30) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, getString(R.string.no_security_video));
            }
            // Only the full-reload path dismisses the loading shown in initData.
            dismissLoading();
        } else if (refreshType == RefreshType.LOAD_MORE) {
            if (pushMsgs != null && pushMsgs.size() >= 30) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            } else if (pushMsgs != null && pushMsgs.size() >= 0 && pushMsgs.size() < 30) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
        }
    }

    @Override
    public void showError(String errorMsg) {
        handleLoadError(refreshType);
    }

}
