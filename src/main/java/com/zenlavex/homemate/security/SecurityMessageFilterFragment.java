/*
 * Shows security messages for the current family in pages of 20, limited by the selected device
 * and date lists. Each resume clears the list and asks SearchSpecialDataModel for the newest page;
 * tapping the list footer asks for the page after the latest sequence already shown. Replies come
 * back through onResultReturn, which appends messages, updates the more/no-more footer state and
 * hides the list when it is empty. The filter icon opens SecurityMessageFilterActivity with the
 * current selections, and restoreFilter stores selections taken from a bundle.
 */
package com.zenlavex.homemate.security;

import app.callback.ResultListener;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.SearchSpecialDataModel;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.security.adapters.MessageSecurityListAdapter;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import app.theme.ThemeDrawables;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防消息筛选界面
 */
public class SecurityMessageFilterFragment extends BaseFragment implements ResultListener {

    /**
     * Page size sent with every request; a reply shorter than this marks the end of the data.
     */
    private static final int PAGE_SIZE = 20;
    private View rootView;
    private NavigationBar navigationBar;
    private PinnedSectionListView listView;
    private PullListMaskController maskController;
    private RelativeLayout listContainer;
    private ArrayList<String> selectedDevices, selectedDates;

    private SearchSpecialDataModel messageSecurityModel;
    private MessageSecurityListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        familyId = FamilyPrefs.getCurrentFamilyId();
        messageSecurityModel = new SearchSpecialDataModel(mAppContext);
        // This fragment receives the model's replies in onResultReturn.
        messageSecurityModel.setEventDataListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once; the same view is reused when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_security_record, container, false);
        }
        removeRootView(rootView);
        initView();
        setupLoadMore();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BaseRequest2.stopRequests(messageSecurityModel);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // A result of 0 is the success path; a null event or any other code goes to the error
        // branch.
        if (event != null && event.getResult() == 0) {
            // Set to has-more first, then lowered to no-more below if the page is short.
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            if (event instanceof QuerySearchSpecialDataEvent) {
                List<MessageSecurity> messageSecurityList = ((QuerySearchSpecialDataEvent) event).getMessageSecurityList();
                if (messageSecurityList != null && messageSecurityList.size() != 0) {
                    adapter.appendMessages(messageSecurityList);
                }
                // For example, 20 messages keep the footer active, while 13, none or a null list
                // show no-more.
                if (messageSecurityList == null || messageSecurityList.size() < PAGE_SIZE) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            }
        } else {
            // On failure the adapter is refreshed, loading stops and an error toast appears when
            // an event exists.
            adapter.refreshDelayed();
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            if (event != null) {
                ToastUtil.showErrorToast(event.getResult());
            }
        }
        // Checked after both branches, so the container hides whenever no message is held, even
        // after an error.
        if (adapter.getCount() == 0) {
            MyLogger.jLog().i("loadLocalData() size = 0 or null");
            listContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setupLoadMore() {
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // The next page starts one past the latest sequence in the adapter; -1 is passed
                // as the end.
                long startSequence = adapter.getLatestSequence() + 1;
                loadMessages(startSequence, -1);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the start, so selections set by restoreFilter take effect on
        // the next resume.
        adapter.clearMessages();
        loadMessages(-1, -1);
    }

    private void loadMessages(long startSequence, long endSequence) {
        if (adapter != null && messageSecurityModel != null) {
            // selectedDevices and selectedDates are passed as they are and may be null when no
            // filter was set.
            messageSecurityModel.searchSpecialData(familyId, startSequence, endSequence, "messageSecurity", 6, PAGE_SIZE, selectedDevices, selectedDates);
        }
    }

    private void initView() {
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);

        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ico_shuaixuan);
        navigationBar.setRightImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(drawable));
        navigationBar.setBarRightListener(this);

        listView = (PinnedSectionListView) rootView.findViewById(R.id.statusRecordListView);
        ErrorMaskView maskView = (ErrorMaskView) rootView.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, maskView);
        listView.setHeadViewRefresh(false);

        listContainer = (RelativeLayout) rootView.findViewById(R.id.list_rl);
        // The adapter is tied to this list view and used for both appending pages and counting
        // entries.
        adapter = new MessageSecurityListAdapter(getActivity(), listView, null, false);
        listView.setAdapter(adapter);

    }

    /**
     * Reads the same "selectedDevice" and "selectedDate" keys that the filter activity writes.
     */
    public void restoreFilter(Bundle bundle) {
        selectedDevices = bundle.getStringArrayList("selectedDevice");
        selectedDates = bundle.getStringArrayList("selectedDate");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The filter icon opens the filter screen with the current selections and request code 2.
        if (v.getId() == R.id.right_iv) {
            Intent intent = new Intent(getActivity(), SecurityMessageFilterActivity.class);
            intent.putStringArrayListExtra("selectedDevice", selectedDevices);
            intent.putStringArrayListExtra("selectedDate", selectedDates);
            startActivityForResult(intent, 2);
        }
    }
}
