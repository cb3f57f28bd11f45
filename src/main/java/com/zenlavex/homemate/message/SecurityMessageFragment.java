/*
 * Shows a family's security messages from the local database in a pinned-section list, with
 * pull-to-refresh for newer messages and a footer click for older ones. Messages come from
 * MessageSecurityDao as a LinkedHashMap of message lists, and network fetches go through
 * UserMessageRequest, whose replies come back to onResultReturn. The loadMore flag is set before
 * each request and read when the reply arrives, which decides whether the list is rebuilt from the
 * latest local page or extended. onResume rebuilds the list from the database and marks all
 * messages read.
 */
package com.zenlavex.homemate.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.callback.ResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.UserMessageRequest;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.security.SecurityMessageFilterActivity;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SecurityMessageFragment extends Fragment implements  ResultListener,View.OnClickListener {

    /**
     * Used both as the local page size and as the "full page" threshold; network requests pass a
     * literal 20.
     */
    private static final int PAGE_SIZE = 20;
    private RelativeLayout listLayout;
    private PinnedSectionListView listView;
    private PullListMaskController maskController;
    private String userId;
    private View rootView;
    private com.zenlavex.homemate.security.adapters.MessageSecurityListAdapter adapter;
    private UserMessageRequest messageSecurityRequest;
    /**
     * Must be set before each request is sent, because onResultReturn uses it to pick the footer
     * state and the update path.
     */
    private boolean loadMore;
    /**
     * Preferences key for a stored sequence; it is built in onCreateView from userId, which
     * onCreate has already set.
     */
    private String sequenceKey;
    private MessageSecurityDao messageSecurityDao;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is recreated, but its views and
        // listeners are looked up and attached again each time.
        if (null==rootView){
            rootView=inflater.inflate(R.layout.fragment_security_record,container,false);
        }
        sequenceKey = userId + "_securityMessageSeq";
        initView();
        initListeners();
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Holds the current family id, which is the key for all DAO queries and requests here.
        userId = FamilyPrefs.getCurrentFamilyId();
        messageSecurityDao = new MessageSecurityDao();
        messageSecurityRequest = new UserMessageRequest(ViHomeApplication.getContext());
        // Registers this fragment so that request results arrive in onResultReturn.
        messageSecurityRequest.setEventDataListener(this);
        super.onCreate(savedInstanceState);
    }




    private void initView() {
        listLayout = (RelativeLayout) rootView.findViewById(R.id.list_rl);
        listView = (PinnedSectionListView) rootView.findViewById(R.id.statusRecordListView);
        ErrorMaskView maskView=(ErrorMaskView)rootView.findViewById(R.id.maskView);
         maskController = new PullListMaskController(listView,maskView);
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, no request is sent and the list goes straight to the
                // refresh-failed state.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    /*
                     * 加载最新的数据
                     */
                    requestLatestMessages();
                } else {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
                }
            }
        });
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                /*
             * 1.加载本地数据;2.请求网络
             */

                long currentSeq = adapter.getLatestSequence();
                // The adapter's sequence is the cursor, and the DAO returns the grouped messages
                // before it.
                LinkedHashMap<String, List<MessageSecurity>> messageSecuritys = messageSecurityDao.listBeforeSequence(userId, currentSeq);
                // If at least a page is stored locally, it is served without the network. For
                // example, groups of 12 and 9 messages give 21, which is at least 20, so the list
                // is extended from the database.
                if (messageSecuritys != null && countMessages(messageSecuritys) >= PAGE_SIZE) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    Object[] keys = messageSecuritys.keySet().toArray();
                    // LinkedHashMap keeps insertion order, so the last key is the last group, and
                    // its last message gives the new lower sequence bound.
                    List<MessageSecurity> messageSecurityList = messageSecuritys.get((String) keys[keys.length - 1]);
                    if (messageSecurityList != null) {
                        currentSeq = messageSecurityList.get(messageSecurityList.size() - 1).getSequence();
                        refreshMessages(currentSeq);
                    }
                    return;
                }
                // With fewer than a page stored, or none at all, older messages are requested from
                // the server.
                loadMoreMessages(messageSecuritys, currentSeq);
            }
        });
    }

    private void requestLatestMessages() {
        loadMore = false;
        // A newest local message sets the bound: for sequence 150 the request passes 149 as its
        // fifth argument.
        MessageSecurity messageSecurity = messageSecurityDao.findLatestByFamily(userId);
        if (messageSecurity!=null) {
            MyLogger.commLog().d("PullRefreshView.OnRefreshListener：onRefresh()：加载最新的数据,sequence="+messageSecurity.getSequence());
            // Any pending request is stopped before a new one starts, so the loadMore flag matches
            // the reply that comes back.
            messageSecurityRequest.stopProcessing();
            messageSecurityRequest.requestUserMessages(userId, "", "messageSecurity", -1, messageSecurity.getSequence() - 1, 20);
        } else {
          // With no local messages, an int stored under the family id (default -1) is used, unless
          // a positive long is stored under sequenceKey.
          long  nextSeq = SharedPreferencesUtil.getInt2(userId, -1);
          long  mNextSeq = SharedPreferencesUtil.getLong3(sequenceKey);
            if (mNextSeq > 0) {
                nextSeq = mNextSeq;
            }
            messageSecurityRequest.stopProcessing();
            messageSecurityRequest.requestUserMessages(userId, "", "messageSecurity", -1, nextSeq, 20);

        }
    }

    /**
     * @param min
     */
    private void refreshMessages(long min) {
        if (messageSecurityDao != null) {
            MyLogger.jLog().i("refresh() min = " + min);
            // Replaces the adapter's data with every local message after min; the layout is hidden
            // when nothing is left.
            LinkedHashMap<String, List<MessageSecurity>> messageSecuritys = messageSecurityDao.listAfterSequence(userId, min);
            adapter.updateMessages(messageSecuritys);
            if (adapter.getCount() == 0) {
                listLayout.setVisibility(View.GONE);
                MyLogger.jLog().i("refresh(int min) size = 0 or null");
            } else {
                listLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 主要用来统计本地数据的数量
     */
    private int countMessages(LinkedHashMap<String, List<MessageSecurity>> messageSecuritys) {
        // Adds up the sizes of all groups; a null map counts as 0.
        int count = 0;
        if (messageSecuritys != null) {
            Object[] keys = messageSecuritys.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                List<MessageSecurity> messageSecurityList = messageSecuritys.get(keys[i]);
                count += messageSecurityList.size();
            }
        }
        return count;
    }


    /**
     * @param messageSecuritys 从本地数据库查询的数据，供下次处理
     * @param currentSeq       调用申请时纪录的数据主要为的是进行处理
     */
    private void loadMoreMessages(LinkedHashMap<String, List<MessageSecurity>> messageSecuritys, long currentSeq) {
        // When offline, the list is extended with the local messages that were found, then a toast
        // is shown and the footer is set to no more.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Set<String> date = messageSecuritys.keySet();
            if (date != null && date.size() > 0) {
                Object[] keys = date.toArray();
                List<MessageSecurity> ms = messageSecuritys.get((String) keys[keys.length - 1]);
                if (ms != null) {
                    currentSeq = ms.get(ms.size() - 1).getSequence();
                    refreshMessages(currentSeq);
                }
            }
            ToastUtil.showMessage(getActivity().getString(R.string.network_canot_work));
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            return;
        }

        // Marks this request as a load-more, so its reply takes the appending path.
        loadMore = true;
        messageSecurityRequest.stopProcessing();
        // Same sequence fallback as a refresh, but the fourth argument is the current cursor
        // instead of -1.
        long nextSeq = SharedPreferencesUtil.getInt2(userId, -1);
        long mNextSeq=SharedPreferencesUtil.getLong3(sequenceKey);
        if (mNextSeq > 0) {
            nextSeq = mNextSeq;
        }
        messageSecurityRequest.requestUserMessages(userId, "", "messageSecurity", currentSeq, nextSeq, 20);
    }

    private void loadLocalData2() {
        if (messageSecurityDao != null) {
            // A new adapter is built from the latest local page each time, replacing the previous
            // one, and every message is then marked read.
            LinkedHashMap<String, List<MessageSecurity>> messageSecuritys = messageSecurityDao.listLatestPage(userId, PAGE_SIZE);
            adapter = new com.zenlavex.homemate.security.adapters.MessageSecurityListAdapter(getActivity(), listView, messageSecuritys, false);
            listView.setAdapter(adapter);
            if (adapter.getCount() == 0) {
                MyLogger.jLog().i("loadLocalData() size = 0 or null");
                listLayout.setVisibility(View.GONE);
            } else {
                listLayout.setVisibility(View.VISIBLE);
            }
          // 进入将全部MESSAGE 标记为已读
            messageSecurityDao.markAllRead(userId);
        }
    }

    private void showRefreshing() {
        // Offline only shows a toast; otherwise the list is put into the refreshing state.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showMessage(getString(R.string.network_canot_work));
        } else {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
        }
    }

    @Override
    public  void onDestroy() {
        super.onDestroy();
        //取消注册在 EventBus 中
        EventBus.getDefault().unregister(this);
        // Stopping the request keeps a late reply from calling back into a destroyed fragment.
        if (messageSecurityRequest != null) {
            messageSecurityRequest.stopProcessing();
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {

        // A null event or a non-zero result counts as failure; the error toast needs an event to
        // read its code from.
        if (baseEvent == null || baseEvent.getResult() != 0) {
            if (!loadMore) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
            if (baseEvent != null) {
                ToastUtil.showErrorToast(baseEvent.getResult());
            }

        } else {
            // On success a refresh simply completes, while a load-more leaves the footer open
            // until the size check below.
            if (!loadMore) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            }

            if (baseEvent instanceof QueryUserMessageEvent) {
                QueryUserMessageEvent messageEvent = (QueryUserMessageEvent) baseEvent;
                List<MessageSecurity> messageSecuritys = messageEvent.getMessageSecurityList();
                // An empty reply changes no data; only the footer check below still applies.
                if (messageSecuritys == null || messageSecuritys.size() == 0) {
                } else {
                    // A refresh rebuilds the list from the database's latest page instead of using
                    // the returned list directly.
                    if (loadMore == false) {// 刷新
                        //加载本地数据
                        loadLocalData2();
                    } else {// 加载更多
                        if (adapter != null) {
                            long seq = adapter.getLatestSequence();
                            // Reloads everything after a point one page below the adapter's
                            // sequence: for sequence 100, messages after 80.
                            LinkedHashMap<String, List<MessageSecurity>> messageSecurityList = messageSecurityDao.listAfterSequence(userId, seq - PAGE_SIZE);
                            adapter.updateMessages(messageSecurityList);
                        }
                    }
                    messageSecurityDao.markAllRead(userId);
                }
                if (loadMore) {
                    // A short or missing page ends paging: 7 returned messages, which is under 20,
                    // set the footer to no more.
                    if (messageSecuritys == null || messageSecuritys.size() < PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    }
                }
            }


        }
    }

    @Override
    public void onClick(View v) {
        // Only the view with id right_iv opens the filter screen, with request code 2.
        if (v.getId()==R.id.right_iv){
            startActivityForResult(new Intent(getActivity(), SecurityMessageFilterActivity.class),2);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the list from local data and marks it read before the refreshing
        // state is shown.
        loadLocalData2();
        showRefreshing();
        // Clears all posted notifications, since their messages are now shown here.
        PushNotificationManager.getInstance(ViHomeApplication.getContext()).cancelAllNotifications();

    }
}
