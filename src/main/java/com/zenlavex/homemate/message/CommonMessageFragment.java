/*
 * Shows one category of common messages for the current family and user as a paged pull-to-refresh
 * list. When the view is created it reads a saved sequence cutoff from shared preferences and
 * fills the adapter from the local message DAO. Three separate UserMessageRequest loaders then
 * fetch the first page, newer messages and older pages from the server, and each reports to its
 * own listener. Each listener passes results through filterByType before updating the adapter and
 * the mask controller that shows the has-more, no-more or failed state. On destroy, while the
 * hosting activity is clearing, the newest shown sequence is saved as the new cutoff.
 */
package com.zenlavex.homemate.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callback.ResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.model.UserMessageRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.message.UserMessageManager;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The ResultListener implemented here has an empty callback; loader results go to the three
 * listener fields below, which are wired up in onCreate.
 */
public class CommonMessageFragment extends Fragment implements ResultListener {

    /**
     * Page size for every server request and local DAO page. A page with fewer than this many
     * messages ends paging; for example, 12 of 20 shows the no-more state.
     */
    private static final int PAGE_SIZE = 20;

    private RelativeLayout messageContentLayout;
    private PullRefreshView messageListView;
    private ImageView emptyImageView;

    private CommonMessageType messageType;
    private MessageAdapter messageAdapter;
    private PullListMaskController maskController;

    private String familyId;
    private String userId;

    private MessageCommonDao messageDao;

    /**
     * Preference key for the cutoff, built as familyId_userId_typeIndex. For family A, user B and
     * the alarm type it is A_B_1; the long key below appends _long to it.
     */
    private String sequenceCacheKey;
    private String sequenceLongCacheKey;

    /**
     * Set only after a successful first load. After that, a pull-to-refresh asks for newer
     * messages instead of repeating the first request.
     */
    private boolean hasLoaded = false;

    /**
     * Each loader is a separate request object, so calling stopProcessing on one before it is
     * reused leaves the other two running.
     */
    private UserMessageRequest firstLoader;
    private UserMessageRequest refreshLoader;
    private UserMessageRequest moreLoader;

    /**
     * Handles the first-page result. On success it replaces the shown list with the filtered page
     * and marks the family's messages read. On failure, or a null event, it shows the failed
     * state, and a toast if an event exists.
     */
    ResultListener firstLoadListener = new ResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event != null && event.getResult() == 0) {
                hasLoaded = true;
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                MyLogger.wlog().i("首次获取最新消息成功,消息类型为：" + messageType.getMessageTypeIndex());

                // A successful event from these loaders is treated as a QueryUserMessageEvent that
                // carries the message list.
                QueryUserMessageEvent queryMessageEvent = (QueryUserMessageEvent) event;
                List<MessageCommon> filtered = filterByType(userId, queryMessageEvent.getMessageCommonList());

                if (filtered != null && filtered.size() > 0) {

                    if (messageAdapter != null) {
                        // Keeps the field matching the first page; the size check in the
                        // empty-result branch below reads it.
                        messageCommonList.clear();
                        messageCommonList.addAll(filtered);
                        messageAdapter.refreshMessages(userId, filtered, false, true);
                        messageDao.markAllRead(userId, familyId);
                    }
                    MyLogger.wlog().i("初始加载消息列表，消息类型为：" + messageType.getMessageTypeIndex() +
                            "列表大小为：" + filtered.size());
                    // A full page of 20 means older messages may remain, so the footer offers
                    // more.
                    if (filtered.size() >= PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    } else {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    }
                } else {
                    // Empty filtered result, for example when every message returned is at or
                    // below the cutoff. No-more is shown only if fewer than 20 messages are held;
                    // otherwise the previous state stays.
                    if (messageCommonList != null && messageCommonList.size() < PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    }
                }
            } else {
                MyLogger.wlog().w("首次获取最新消息失败,消息类型为：" + messageType.getMessageTypeIndex());
                if (event != null) {
                    ToastUtil.showErrorToast(event.getResult());
                }
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
            }
            // Runs on both outcomes, so the content layout is hidden whenever the adapter ends up
            // empty.
            updateContentVisibility();
        }
    };
    private List<MessageCommon> messageCommonList = new ArrayList<>();
    private long cachedMaxSequence = -1;

    ResultListener refreshListener = new ResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            // Closes the refresh indicator before checking the outcome, so it closes even on
            // failure.
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            if (event != null && event.getResult() == 0) {
                MyLogger.wlog().i("下拉刷新最新消息成功，消息类型为：" + messageType.getMessageTypeIndex());
                QueryUserMessageEvent queryMessageEvent = (QueryUserMessageEvent) event;
                List<MessageCommon> newList = queryMessageEvent.getMessageCommonList();
                if (newList != null) {
                    newList = filterByType(userId, newList);
                }
                if (newList != null && newList.size() > 0 && messageAdapter != null) {
                    // Like the first and load-more results, this list is passed through
                    // filterByType.
                    messageAdapter.refreshMessages(userId, newList, true, false);
                    messageDao.markAllRead(userId, familyId);
                }

                // Uses the adapter's total count rather than this page's size. Once 20 or more
                // items are shown, the footer state is left as it was.
                if (messageAdapter != null && messageAdapter.getCount() < PAGE_SIZE) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }


            } else {
                MyLogger.wlog().w("下拉刷新最新消息失败，消息类型为：" + messageType.getMessageTypeIndex());
                if (event != null) {
                    ToastUtil.showErrorToast(event.getResult());
                }
            }
        }
    };

    /**
     * Handles load-more results. On success, an empty filtered page or one with fewer than 20
     * messages ends paging.
     */
    ResultListener loadMoreListener = new ResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event != null && event.getResult() == 0) {
                MyLogger.wlog().i("上拉加载更多消息成功，消息类型为：" + messageType.getMessageTypeIndex());
                QueryUserMessageEvent queryEvent = (QueryUserMessageEvent) event;
                List<MessageCommon> filtered = filterByType(userId, queryEvent.getMessageCommonList());
                if (filtered == null || filtered.size() <= 0) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                } else {
                    MyLogger.wlog().i("上拉加载更多获取到的远程数据大小为：" + filtered.size());
                    if (messageAdapter != null) {
                        messageAdapter.refreshMessages(userId, filtered, false, false);
                    }
                    if (filtered.size() < PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    } else {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    }
                }
            } else {
                MyLogger.wlog().w("上拉加载更多失败,消息类型为：" + messageType.getMessageTypeIndex());
                // On failure, it checks the local database for a page older than the adapter's
                // last sequence. Twenty or more stored messages offer more, fewer show no-more
                // without a toast, and none shows the error toast.
                long seq = messageAdapter.getLastSequence();
                List<MessageCommon> olderMessageList = messageDao.listOlderPage(userId, familyId, seq, messageType.getMessageTypeIndex(), PAGE_SIZE);
                if (CollectionUtils.isNotEmptyCollection(olderMessageList)) {
                    if (olderMessageList.size() >= PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    } else {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    }
                } else {
                    if (event != null) {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            }
        }
    };

    /**
     * Applies per-tab rules to a server page, with one mode when no cutoff is cached and another
     * when one is.
     */
    private List<MessageCommon> filterByType(String userId, List<MessageCommon> messageCommons) {
        List<MessageCommon> list = new ArrayList<>();
        // With no cutoff (-1), only content rules apply. The all tab skips type 7, and keeps a
        // type 8 message with info type 61 only when its user id equals this user's.
        if (cachedMaxSequence == -1) {
            if (messageType.getMessageTypeIndex() == CommonMessageType.MESSAGE_ALL.getMessageTypeIndex()) {
                for (MessageCommon messageCommon : messageCommons) {
                    if (messageCommon.getType() == 7) {
                        continue;
                    }

                    if (messageCommon.getType() == 8 && messageCommon.getInfoType() == 61) {
                        if (DigitTextUtil.equalsNonNull(userId, messageCommon.getUserId())) {
                            list.add(messageCommon);
                        }
                    } else {
                        list.add(messageCommon);
                    }
                }
            } else if (messageType.getMessageTypeIndex() == CommonMessageType.MESSAGE_STORE.getMessageTypeIndex()) {
                // The store tab keeps only info type 61 messages belonging to this user.
                for (MessageCommon messageCommon : messageCommons) {
                    if (messageCommon.getInfoType() == 61 && DigitTextUtil.equalsNonNull(userId, messageCommon.getUserId())) {
                        list.add(messageCommon);
                    }
                }
            } else {
                // Other tabs with no cutoff get the caller's list object itself back, not a new
                // list.
                return messageCommons;
            }
        } else {
            // With a cutoff cached, null or empty input yields an empty list.
            if (CollectionUtils.isNotEmptyCollection(messageCommons)) {
                for (MessageCommon messageCommon : messageCommons) {
                    // Typed tabs (index above -1) compare the per-category classified sequence,
                    // and the all tab compares the global sequence and also drops type 7. With a
                    // cutoff of 100, sequence 101 is kept and 100 is dropped.
                    if (messageType.getMessageTypeIndex() > CommonMessageType.MESSAGE_ALL.getMessageTypeIndex()) {
                        if (messageCommon.getClassifiedSequence() > cachedMaxSequence) {
                            list.add(messageCommon);
                        }
                    } else {
                        if (messageCommon.getSequence() > cachedMaxSequence && messageCommon.getType() != 7) {
                            list.add(messageCommon);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the global sequence for the all tab and the classified sequence for every other tab,
     * matching the comparison in filterByType.
     */
    private long getSortSequence(MessageCommon item) {
        if (messageType.getMessageTypeIndex() == CommonMessageType.MESSAGE_ALL.getMessageTypeIndex()) {
            return item.getSequence();
        }
        return item.getClassifiedSequence();
    }

    /**
     * Builds the keys, then reads the cutoff from the int key with a default of -1. A positive
     * value under the long key replaces it, because saveLastSequence removes the int key and
     * writes the long one.
     */
    private void restoreSequenceCache() {
        sequenceCacheKey = familyId + "_" + userId + "_" + messageType.getMessageTypeIndex();
        sequenceLongCacheKey = sequenceCacheKey + "_long";

        cachedMaxSequence = SharedPreferencesUtil.getInt2(sequenceCacheKey, -1);
        long cachedLongSequence = SharedPreferencesUtil.getLong3(sequenceLongCacheKey);
        if (cachedLongSequence > 0) {
            cachedMaxSequence = cachedLongSequence;
        }

        MyLogger.wlog().i("消息类型=" + messageType.getMessageTypeIndex() + "；清空前，缓存的最大序号=" + cachedMaxSequence);
        loadLocalMessages();
    }

    /**
     * Creates the adapter from the local page newer than the cutoff, preferring a positive long
     * value. The request methods read the adapter's first and last sequences, so they rely on this
     * having run in onCreateView.
     */
    private void loadLocalMessages() {
        if (messageDao != null) {
            long intSequence = SharedPreferencesUtil.getInt3(sequenceCacheKey);
            long longSequence = SharedPreferencesUtil.getLong3(sequenceLongCacheKey);
            long seq = longSequence > 0 ? longSequence : intSequence;
            messageCommonList = messageDao.listNewerPage(userId, familyId, seq, messageType.getMessageTypeIndex(), PAGE_SIZE);
            MyLogger.wlog().i("messageCommonList size = " + messageCommonList.size());
            messageAdapter = new MessageAdapter((BaseActivity) getActivity(), messageCommonList, messageType);
            messageListView.setAdapter(messageAdapter);
            updateContentVisibility();
            // Messages loaded for display are marked read for this user and family.
            messageDao.markAllRead(userId, familyId);
        }
    }


    /**
     * Cancels any pending first request, then asks for up to 20 messages. The cutoff goes in the
     * same argument slot that requestLatestMessages uses for its newer-than anchor.
     */
    private void requestFirstMessages() {
        MyLogger.wlog().i("首次请求消息，消息类型为：" + messageType.getMessageTypeIndex());
        firstLoader.stopProcessing();
        long since = cachedMaxSequence;
        firstLoader.requestUserMessages(familyId, String.valueOf(messageType.getMessageTypeIndex()),
                "messageCommon", -1, since, PAGE_SIZE);
    }

    /**
     * The layout and list found here are used by loadLocalMessages, so this runs before
     * restoreSequenceCache.
     */
    private void initViews(View rootView) {
        messageContentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_message_content);
        messageListView = (PullRefreshView) rootView.findViewById(R.id.lv_message_content);
        ErrorMaskView maskView = (ErrorMaskView) rootView.findViewById(R.id.maskView);
        maskController = new PullListMaskController(messageListView, maskView);
    }

    /**
     * 上拉加载更多
     */
    private void requestMoreMessages() {
        MyLogger.wlog().i("上拉加载更多消息，消息类型为：" + messageType.getMessageTypeIndex());
        moreLoader.stopProcessing();
        // The adapter's last sequence is the anchor, the same value the failure path passes to
        // listOlderPage.
        long seq = messageAdapter.getLastSequence();
        moreLoader.requestUserMessages(familyId, String.valueOf(messageType.getMessageTypeIndex()),
                "messageCommon", seq, -1, PAGE_SIZE);
    }

    /**
     * True when the given sequence is above the adapter's first sequence; 120 against 115 gives
     * true.
     */
    private boolean isDatabaseNewer(long newerSequence) {
        MyLogger.wlog().i("database lastMessageCommon sequence = " + newerSequence + " adapter sequence = " + messageAdapter.getFirstSequence());
        return newerSequence > messageAdapter.getFirstSequence();
    }

    /**
     * The type travels in the arguments bundle, so onCreate can read it back, including after the
     * system recreates the fragment. onCreate reads those arguments unconditionally, so instances
     * must come from here.
     */
    public static CommonMessageFragment newInstance(CommonMessageType commonMessageType) {
        CommonMessageFragment fragment = new CommonMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_common_message_type", commonMessageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Treats pushed common messages only as a trigger for requestLatestMessages. The all tab (-1)
     * refreshes on any non-empty push. A typed tab refreshes when a message's type equals its
     * index, so a type 1 message refreshes the alarm tab. The loop returns after the first match.
     * Failures are ignored.
     */
    private UserMessageManager.UserMessageListener messageCallback = new UserMessageManager.UserMessageListener() {
        @Override
        public void onSuccess(List<MessageSecurity> securityMessageList, List<MessageCommon> messageCommonList) {
            MyLogger.hlog().i("receive messageCommon callback:" + messageCommonList);
            if (!CollectionUtils.isEmptyCollection(messageCommonList) && messageType != null) {
                if (messageType.getMessageTypeIndex() == -1) {
                    MyLogger.hlog().i("refresh local data");
                    requestLatestMessages();
                } else {
                    for (int i = 0; i < messageCommonList.size(); i++) {
                        if (messageCommonList.get(i).getType() == messageType.getMessageTypeIndex()) {
                            MyLogger.hlog().i("refresh local data");
                            requestLatestMessages();
                            return;
                        }
                    }
                }

            }
        }


        @Override
        public void onFailure(int errorCode) {
        }
    };

    /**
     * Entry point for pull-to-refresh. Without a network it only shows the failed state. Otherwise
     * the first request repeats until one succeeds, and later refreshes ask only for newer
     * messages.
     */
    private void loadMessages() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            if (hasLoaded) {
                requestLatestMessages();
            } else {
                requestFirstMessages();
            }
        } else {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
        }
    }

    /**
     * Runs on each resume. With no network it shows a toast and leaves the mask state unchanged.
     */
    private void startRefreshing() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showMessage(getString(R.string.network_canot_work));
            return;
        }
        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
    }

    /**
     * 下拉刷新
     */
    private void requestLatestMessages() {
        // The anchor is the adapter's first sequence. An empty adapter reports -1, in which case
        // the cutoff is used instead, so after a clear only messages above the cleared point
        // return.
        MyLogger.wlog().i("下拉刷新，请求最新消息，消息类型为：" + messageType.getMessageTypeIndex());
        refreshLoader.stopProcessing();
        long firstSequence = messageAdapter.getFirstSequence();
        if (firstSequence == -1) {
            firstSequence = cachedMaxSequence;
        }
        refreshLoader.requestUserMessages(familyId, String.valueOf(messageType.getMessageTypeIndex()),
                "messageCommon", -1, firstSequence, PAGE_SIZE);
    }

    /**
     * Hides the whole content layout when the adapter is missing or empty.
     */
    private void updateContentVisibility() {
        if (messageAdapter != null && messageAdapter.getCount() > 0) {
            messageContentLayout.setVisibility(View.VISIBLE);
        } else {
            messageContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听器
     */
    private void initListener() {
        messageListView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages();
            }
        });
        messageListView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                requestMoreMessages();
            }
        });
    }

    /**
     * Writes a new cutoff only while the host CommonMessageActivity reports clearing and the
     * adapter's first sequence is positive. The int key is removed asynchronously and the sequence
     * is stored under the long key, which the readers prefer. Clearing while 250 is the first
     * sequence hides everything at or below 250 on the next open.
     */
    public void saveLastSequence() {
        boolean isClear = false;
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof CommonMessageActivity) {
            isClear = ((CommonMessageActivity) activity).isClearing();
        }
        if (isClear) {
            if (messageAdapter != null) {
                long lastSequence = messageAdapter.getFirstSequence();
                MyLogger.wlog().i("保存清空时最大的消息序号 = " + lastSequence);
                if (lastSequence > 0) {
                    SharedPreferencesUtil.removeKeyAsync(sequenceCacheKey);
                    SharedPreferencesUtil.putLong(sequenceLongCacheKey, messageAdapter.getFirstSequence());
                }
            }
        }
    }

    public void scrollToTop() {
        if (messageListView != null) {
            messageListView.setSelection(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: type, family and user must be set here before onCreateView builds the
        // cache keys from them.
        messageType = (CommonMessageType) getArguments().getSerializable("key_common_message_type");
        familyId = FamilyPrefs.getCurrentFamilyId();
        userId = UserAccountPreferences.getCurrentUserId(getContext());

        messageDao = MessageCommonDao.getInstance();

        firstLoader = new UserMessageRequest(getContext());
        refreshLoader = new UserMessageRequest(getContext());
        moreLoader = new UserMessageRequest(getContext());

        firstLoader.setEventDataListener(firstLoadListener);
        refreshLoader.setEventDataListener(refreshListener);
        moreLoader.setEventDataListener(loadMoreListener);

        // Registered with the application-wide manager and removed again in onDestroy.
        UserMessageManager.getInstance(ViHomeProApp.getStaticContext()).addListener(messageCallback);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_common_message, container, false);
        initViews(rootView);
        restoreSequenceCache();
        initListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Saves the cutoff first, then cancels the three loaders and removes the push listener.
        saveLastSequence();
        if (firstLoader != null) {
            firstLoader.stopProcessing();
        }
        if (refreshLoader != null) {
            refreshLoader.stopProcessing();
        }
        if (moreLoader != null) {
            moreLoader.stopProcessing();
        }
        UserMessageManager.getInstance(ViHomeProApp.getStaticContext()).removeListener(messageCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume puts the list into the refreshing state and cancels all push notifications.
        startRefreshing();
        PushNotificationManager.getInstance(getContext()).cancelAllNotifications();
    }

    @Override
    public void onResultReturn(BaseEvent event) {

    }
}
