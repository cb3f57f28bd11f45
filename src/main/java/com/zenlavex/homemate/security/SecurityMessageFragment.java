/*
 * Shows the current family's security messages as date-grouped sections, reading pages from the
 * local MessageSecurityDao and asking the server for more through UserMessageRequest.
 * Pull-to-refresh calls fetchLatestMessages. A footer click first tries an older page from the
 * database and falls back to requestMoreMessages. Both requests answer in onResultReturn, which
 * reloads the adapter from the database. The loadingMore flag, set by whichever request was sent
 * last, tells onResultReturn whether the reply is a refresh or a next page. onCreate must run
 * before onCreateView because familyId feeds seqKey.
 */
package com.zenlavex.homemate.security;

import app.callback.ResultListener;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.model.UserMessageRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.security.adapters.MessageSecurityListAdapter;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import app.theme.ThemeDrawables;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SecurityMessageFragment extends BaseFragment implements ResultListener {
    /**
     * Used both as the fragment argument key read in onCreate and as the extra passed to
     * SecurityMessageFilterActivity, so showFilter travels under the same name in both places.
     */
    public static final String infoCenterTypeKey = "info_center_type";
    private View rootView;
    private PinnedSectionListView listView;
    private MessageSecurityListAdapter adapter;
    private RelativeLayout listLayout;
    private NavigationBar navigationBar;
    private MessageSecurityDao messageDao;
    private String familyId;
    private UserMessageRequest messageModel;
    private PullListMaskController maskController;
    /**
     * True while a next-page request is pending. fetchLatestMessages clears it and
     * requestMoreMessages sets it, and onResultReturn branches on it to pick the list state and
     * the way it reloads.
     */
    private boolean loadingMore;
    /**
     * Page size sent to the server, and also the local count at which a footer click is served
     * from the database alone.
     */
    private final static int pageSize = 20;
    /**
     * Preference key familyId + "_securityMessageSeq", built in onCreateView.
     * SecuritySettingActivity writes the newest sequence under this same key when it clears the
     * family's messages.
     */
    private String seqKey;

    /**
     * Sums the sizes of every date group. For example, groups of 12 and 9 messages give 21, which
     * meets pageSize of 20. A null map counts as 0.
     */
    private int countMessages(LinkedHashMap<String, List<MessageSecurity>> map) {
        if (map != null) {
            Object[] dateTimes = map.keySet().toArray();
            int count = 0;
            for (int i = 0; i < dateTimes.length; i++) {
                int tempCount = map.get(dateTimes[i]).size();
                count += tempCount;
            }
            return count;
        }
        return 0;
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh without network only shows the refresh-failed state and sends no
                // request.
                boolean networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
                if (networkAvailable) {
                    fetchLatestMessages();
                } else {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
                }
            }
        });
        this.listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                // Anchor sequence taken from the adapter. Older local messages are listed relative
                // to it, and the same value goes to the server if the local page falls short.
                long sequence = adapter.getLatestSequence();
                //加载本地的更多数据，先从本地加载，不足够数据再从服务器上请求
                LinkedHashMap<String, List<MessageSecurity>> map = messageDao.listBeforeSequence(familyId, sequence);
                //如果本地有需要的数据
                if (map != null && countMessages(map) >= pageSize) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    Object[] keys = map.keySet().toArray();
                    //因为map是LinkedHashMap,所以需要倒叙取得最老的数据
                    List<MessageSecurity> messages = map.get(keys[keys.length - 1]);
                    if (messages != null) {
                        // The last message of the last group is the oldest in this page. Its
                        // sequence goes to refreshMessages, which rebuilds the adapter from the
                        // DAO's listAfterSequence so the list extends down to this message.
                        MessageSecurity messageSecurity = messages.get(messages.size() - 1);
                        long minSeque = messageSecurity.getSequence();
                        refreshMessages(minSeque);
                    }
                } else {//如果本地数据不足
                    requestMoreMessages(map, sequence);
                }
            }
        });
    }

    private void openFilterScreen() {
        // Started through the host activity with request code 2, so the result is delivered to the
        // activity's onActivityResult rather than to this fragment's.
        Intent intent = new Intent(getActivity(), SecurityMessageFilterActivity.class);
        intent.putExtra(infoCenterTypeKey, showFilter);
        getActivity().startActivityForResult(intent, 2);
    }

    private void onFilterClick(View view) {
        openFilterScreen();
    }

    private void requestMoreMessages(LinkedHashMap<String, List<MessageSecurity>> map, long sequence) {
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        // Offline, the partial local page is still shown through refreshMessages from its oldest
        // message. A toast and the no-more state then end the load.
        if (!networkAvailable) {
            Set<String> keySet = null;
            if (map != null && ((keySet = map.keySet()) != null && keySet.size() > 0)) {
                Object[] dateTimes = keySet.toArray();
                List<MessageSecurity> messageSecurityList = map.get(dateTimes[dateTimes.length - 1]);
                if (messageSecurityList != null) {
                    refreshMessages(messageSecurityList.get(messageSecurityList.size() - 1).getSequence());
                }
            }
            ToastUtil.showMessage(getActivity().getString(R.string.network_canot_work));
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            return;
        }
        // Set before the request goes out so onResultReturn treats the reply as a next page.
        // stopProcessing is called on the shared request model before every new request, in both
        // request paths.
        loadingMore = true;
        messageModel.stopProcessing();
        //客户端第一次加载
        long userSequence = SharedPreferencesUtil.getInt2(familyId, -1);
        //客户端之前已经加载过数据
        long clientLocalSequence = SharedPreferencesUtil.getLong3(seqKey);
        //分享，删除 || 清除 再次获取分享 之前已经加载过数据
        long localSequence = clientLocalSequence > 0 ? clientLocalSequence : userSequence;
        messageModel.requestUserMessages(familyId, "",
                "messageSecurity", sequence, localSequence, pageSize);
    }

    /**
     * Builds a new adapter from the newest pageSize messages on every call, so older pages shown
     * earlier are replaced. The list layout is hidden when nothing is stored, and the family's
     * messages are marked read afterwards.
     */
    private void loadLocalData3() {
        if (messageDao != null) {
            LinkedHashMap<String, List<MessageSecurity>> map = messageDao.listLatestPage(familyId, pageSize);
            adapter = new MessageSecurityListAdapter(getActivity(), listView, map, showFilter);
            listView.setAdapter(adapter);
            if (adapter.getCount() == 0) {
                MyLogger.jLog().i("loadLocalData() size = 0 or null");
                listLayout.setVisibility(View.GONE);
            } else {
                listLayout.setVisibility(View.VISIBLE);
            }
            messageDao.markAllRead(familyId);
        }
    }

    private void startRefresh() {
        // Only changes the mask state. Without network it shows a toast and leaves the list as it
        // is.
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (!networkAvailable) {
            ToastUtil.showMessage(getString(R.string.network_canot_work));
            //下拉弹出网络故障
            return;
        }
        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
    }

    /**
     * 从本地数据库刷新数据
     */
    private void refreshMessages(long minSequence) {
        // An empty result hides the list and clears this fragment as the navigation bar's
        // right-button listener. A non-empty result shows the list and registers the fragment
        // again.
        if (messageDao != null) {
            MyLogger.jLog().i("refresh() min = " + minSequence);
            LinkedHashMap<String, List<MessageSecurity>> map = messageDao.listAfterSequence(familyId, minSequence);
            adapter.updateMessages(map);
            if (adapter.getCount() == 0) {
                listLayout.setVisibility(View.GONE);
                navigationBar.setBarRightListener(null);
                MyLogger.jLog().i("refresh(int min) size = 0 or null");
            } else {
                listLayout.setVisibility(View.VISIBLE);
                navigationBar.setBarRightListener(this);
            }
        }
    }

    private void fetchLatestMessages() {
        loadingMore = false;
        // With a stored newest message, the request starts from its sequence minus 1, so 350
        // becomes 349. With none, it falls back to the same clear-point-or-preference sequence as
        // requestMoreMessages. The anchor argument is -1 here, whereas requestMoreMessages passes
        // the adapter's sequence.
        MessageSecurity message = messageDao.findLatestByFamily(familyId);
        if (message != null) {
            MyLogger.commLog().d("PullRefreshView.OnRefreshListener：onRefresh()：加载最新的数据,sequence=" + message.getSequence());
            messageModel.stopProcessing();
            messageModel.requestUserMessages(familyId, "",
                    "messageSecurity", -1, message.getSequence() - 1, pageSize);
        } else {
            //客户端第一次加载
            long userSequence = SharedPreferencesUtil.getInt2(familyId, -1);
            //客户端之前已经加载过数据
            long clientLocalSequence = SharedPreferencesUtil.getLong3(seqKey);
            //分享，删除 || 清除 再次获取分享 之前已经加载过数据
            long localSequence = clientLocalSequence > 0 ? clientLocalSequence : userSequence;
            messageModel.stopProcessing();
            messageModel.requestUserMessages(familyId, "",
                    "messageSecurity", -1, localSequence, pageSize);
        }
    }

    private ImageView filterView;
    private boolean showFilter;


    private void initView() {
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        navigationBar.setRightImageDrawable(ThemeDrawables.getInstance().getColorFilteredDrawable(getActivity(), R.color.velravik_4a4a4a, R.drawable.ico_shuaixuan));
        navigationBar.setBarRightListener(this);
        listLayout = (RelativeLayout) rootView.findViewById(R.id.list_rl);
        listView = (PinnedSectionListView) rootView.findViewById(R.id.statusRecordListView);
        ErrorMaskView errorMaskView = (ErrorMaskView) rootView.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, errorMaskView);
        // With showFilter set, the navigation bar is hidden and the separate filter icon opens the
        // filter screen in place of the bar's right button.
        if (showFilter) {
            navigationBar.setVisibility(View.GONE);
            filterView = (ImageView) rootView.findViewById(R.id.iv_filter);
            filterView.setVisibility(View.VISIBLE);
            filterView.setOnClickListener(view -> onFilterClick(view));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click on right_iv opens the filter screen. Other ids are left to the base class.
        switch (v.getId()) {
            case R.id.right_iv:
                openFilterScreen();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // familyId is read once here, so the fragment keeps the family that was current when it
        // was created.
        familyId = FamilyPrefs.getCurrentFamilyId();
        messageDao = new MessageSecurityDao();
        messageModel = new UserMessageRequest(mAppContext);
        messageModel.setEventDataListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            showFilter = bundle.getBoolean(infoCenterTypeKey);
        }
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the view is recreated. initView and
        // setListeners run on every call and bind the views and listeners again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_security_record, container, false);
        }
        // seqKey must be set before any refresh or next-page request, because both of them read
        // it.
        seqKey = familyId + "_securityMessageSeq";
        removeRootView(rootView);
        initView();
        setListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (messageModel != null) {
            messageModel.stopProcessing();
        }
    }

    /**
     * Result 0 counts as success. A non-empty refresh reply reloads the first local page. A
     * non-empty next-page reply reloads from 20 below the adapter's sequence, so 400 gives 380. A
     * next-page reply that is shorter than pageSize, or has no list, ends in the no-more state. On
     * failure, a refresh just completes, a next page shows no-more, and the error code is shown in
     * a toast.
     */
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        if (baseEvent != null && baseEvent.getResult() == 0) {
            if (!loadingMore) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            }
            if (baseEvent instanceof QueryUserMessageEvent) {
                QueryUserMessageEvent queryUserMessageEvent = (QueryUserMessageEvent) baseEvent;
                List<MessageSecurity> messageSecurityList = queryUserMessageEvent.getMessageSecurityList();
                if (messageSecurityList != null && messageSecurityList.size() != 0) {
                    if (!loadingMore) {
                        loadLocalData3();
                    } else {
                        if (adapter != null) {
                            long seq = adapter.getLatestSequence();
                            LinkedHashMap<String, List<MessageSecurity>> map = messageDao.listAfterSequence(familyId, seq - 20);
                            adapter.updateMessages(map);
                        }
                    }
                    // Runs after either reload, so newly fetched messages count as read once they
                    // are in the adapter.
                    messageDao.markAllRead(familyId);
                }
                if (loadingMore && (messageSecurityList == null || messageSecurityList.size() < pageSize)) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            }
        } else {
            if (!loadingMore) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
            if (baseEvent != null) {
                ToastUtil.showErrorToast(baseEvent.getResult());
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showFilter && filterView != null) {
            filterView.setImageDrawable(ThemeDrawables.getInstance().getColorFilteredDrawable(getActivity(), R.color.velravik_4a4a4a, R.drawable.ico_shuaixuan));
        }
        // The local page is shown before any server reply, and startRefresh then only sets the
        // refreshing state. All of the app's push notifications are cancelled each time the screen
        // resumes.
        loadLocalData3();//加载本地数据
        startRefresh();
        PushNotificationManager.getInstance(mAppContext).cancelAllNotifications();
    }
}
