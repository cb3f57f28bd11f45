/*
 * Lists one category's common messages, filtered by the selected devices and dates and fetched
 * from the server in pages of PAGE_SIZE. newInstance sets the category, and restoreSelection must
 * supply the filter before a request runs. onResume clears the list and asks for the first page,
 * and the footer asks for the next page. Replies arrive in onResultReturn, which appends them,
 * updates the list mask state and hides the content when empty.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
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
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.SearchSpecialDataModel;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 按所选设备和日期过滤的消息列表
 */

public class CommonMessageFilterFragment extends Fragment implements ResultListener {

    private Context context;
    private View rootView;
    private PullRefreshView listView;
    private List<MessageCommon> messageList = new ArrayList<>();
    private MessageAdapter adapter;
    private String userId;
    private String familyId;
    private RelativeLayout contentLayout;
    private SearchSpecialDataModel messageRequester;
    /**
     * Page size for each request; a reply with fewer items than this marks the list as having no
     * more pages.
     */
    private static final int PAGE_SIZE = 20;
    private PullListMaskController maskController;
    /**
     * Null until restoreSelection runs; passed to the request unchanged.
     */
    private ArrayList<String> selectedDevices;
    private ArrayList<String> selectedDates;
    private CommonMessageType messageType;

    /**
     * Runs on every onCreateView, even when rootView is reused, so a fresh adapter and mask
     * controller are built around the same messageList.
     */
    private void initViews(View rootView) {
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_message_content);
        listView = rootView.findViewById(R.id.lv_message_content);
        ErrorMaskView maskView = rootView.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, maskView);
        adapter = new MessageAdapter((BaseActivity) getActivity(), messageList, messageType);
        listView.setAdapter(adapter);
    }

    private void setListeners() {
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // The next page starts one past the last loaded sequence. Example: if the last
                // sequence is 140, the request starts at 141 with no end sequence (-1).
                long lastSequence = adapter.getLastSequence();
                requestMessages(lastSequence + 1, -1);
            }
        });
    }

    private void requestMessages(long startSequence, long endSequence) {
        // Does nothing until onCreate has made the requester and onCreateView has made the
        // adapter.
        if (adapter != null && messageRequester != null) {
            int messageCategory = messageType.getMessageTypeIndex();
            messageRequester.searchSpecialData(familyId, startSequence, endSequence, "messageCommon",
                    messageCategory, PAGE_SIZE, selectedDevices, selectedDates);
        }
    }

    /**
     * The category is stored under the key that onCreate reads back, so onCreate needs these
     * arguments.
     */
    public static CommonMessageFilterFragment newInstance(CommonMessageType messageType) {
        CommonMessageFilterFragment fragment = new CommonMessageFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_common_message_type", messageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keys match those put in the bundle by CommonMessageActivity.onActivityResult; a missing key
     * leaves the field null.
     */
    public void restoreSelection(Bundle bundle) {
        selectedDevices = bundle.getStringArrayList("selectedDevice");
        selectedDates = bundle.getStringArrayList("selectedDate");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // User and family are read once here and used for every request and adapter refresh.
        context = ViHomeApplication.getAppContext();
        userId = UserAccountPreferences.getCurrentUserId(context);
        familyId = FamilyPrefs.getCurrentFamilyId();
        messageType = (CommonMessageType) getArguments().getSerializable("key_common_message_type");
        messageRequester = new SearchSpecialDataModel(context);
        // Replies to searchSpecialData come back through onResultReturn.
        messageRequester.setEventDataListener(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_common_message, container, false);
        }
        initViews(rootView);
        setListeners();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears the list and requests the first page again, with -1 as the start
        // sequence.
        messageList.clear();
        adapter.refreshMessages(userId, messageList, false, true);
        requestMessages(-1, -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the requester's outstanding requests keeps replies from reaching this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        BaseRequest2.stopRequests(messageRequester);
    }

    /**
     * On result 0 the state is first set to has-more, then lowered to no-more when the page is
     * missing or shorter than PAGE_SIZE. Example: 20 items keep the footer active; 7 items show
     * no-more. On failure it shows no-more and an error toast for a non-null event.
     */
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        if (baseEvent != null && baseEvent.getResult() == 0) {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            if (baseEvent instanceof QuerySearchSpecialDataEvent) {
                List<MessageCommon> messageCommonList = ((QuerySearchSpecialDataEvent) baseEvent).getMessageCommonList();
                if (messageCommonList != null && messageCommonList.size() != 0) {
                    // The page is added to messageList, which onResume clears, and only the new
                    // page is handed to the adapter.
                    messageList.addAll(messageCommonList);
                    adapter.refreshMessages(userId, messageCommonList, false, false);
                }
                if (messageCommonList == null || messageCommonList.size() < PAGE_SIZE) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            }
        } else {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            if (baseEvent != null) {
                ToastUtil.showErrorToast(baseEvent.getResult());
            }
        }
        // Checked after every reply, so an empty first page or a failed request hides the content
        // layout.
        if (adapter.getCount() == 0) {
            MyLogger.jLog().i("loadLocalData() size = 0 or null");
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }


}
