/*
 * Shows a paged list of security messages for the current family, filtered by the selected devices
 * and dates. onResume clears the adapter and requests the first page, and tapping the list footer
 * requests the next page after the adapter's latest sequence. SearchSpecialDataModel delivers each
 * reply to onResultReturn, which appends the page, sets the footer state and switches between the
 * list and the empty layout. The filter icon opens SecurityMessageFilterActivity with the current
 * selections, and restoreSelection lets the host put selections back from a Bundle.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.callback.ResultListener;
import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.SearchSpecialDataModel;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.security.SecurityMessageFilterActivity;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SecurityMessageFilterFragment extends Fragment implements ResultListener, View.OnClickListener {

    /**
     * A reply shorter than this marks the end of the list.
     */
    private static final int PAGE_SIZE = 20;
    private View rootView;
    private PinnedSectionListView listView;
    private RelativeLayout listLayout;
    private RelativeLayout emptyLayout;
    private ImageView filterIcon;
    private PullListMaskController maskController;
    private com.zenlavex.homemate.security.adapters.MessageSecurityListAdapter adapter;
    private SearchSpecialDataModel messageRequest;
    private String familyId;
    private Context appContext;
    /**
     * Passed unchanged to every query and to the filter page; they stay null until
     * restoreSelection sets them.
     */
    private ArrayList<String> selectedDevices;
    private ArrayList<String> selectedDates;

    private void initLoadMore() {
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // The next page starts one past the adapter's latest sequence, e.g. 150 gives a
                // begin of 151, with -1 as the end as in the first-page call.
                long minSeq = adapter.getLatestSequence();
                loadMessages(minSeq + 1, -1);
            }
        });
    }

    private void openFilterActivity() {
        Intent intent = new Intent(getActivity(), SecurityMessageFilterActivity.class);
        intent.putStringArrayListExtra("selectedDevice", selectedDevices);
        intent.putStringArrayListExtra("selectedDate", selectedDates);
        intent.putExtra("info_center_type", true);
        // Started through the host activity, so the reply with request code 2 goes to the
        // activity's onActivityResult rather than this fragment's.
        getActivity().startActivityForResult(intent, 2);
    }

    private void onFilterClick(View view) {
        openFilterActivity();
    }

    private void loadMessages(long beginSequence, long endSequence) {
        // Skipped when the adapter or the model has not been set up yet.
        if (adapter != null && messageRequest != null) {
            messageRequest.searchSpecialData(familyId, beginSequence, endSequence, "messageSecurity", 6, PAGE_SIZE, selectedDevices, selectedDates);
        }
    }


    private void initView() {
        filterIcon = (ImageView) rootView.findViewById(R.id.iv_filter);
        filterIcon.setVisibility(View.VISIBLE);
        Drawable icon = getResources().getDrawable(R.drawable.ico_shuaixuan);
        filterIcon.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(icon));
        filterIcon.setOnClickListener(this::onFilterClick);

        listView = (PinnedSectionListView) rootView.findViewById(R.id.statusRecordListView);
        ErrorMaskView maskView = (ErrorMaskView) rootView.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, maskView);
        listView.setHeadViewRefresh(false);
        listLayout = (RelativeLayout) rootView.findViewById(R.id.list_rl);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.layout_empty);
        // rootView is inflated only once and reused, but a new adapter is created on each
        // onCreateView call.
        adapter = new com.zenlavex.homemate.security.adapters.MessageSecurityListAdapter(getActivity(), listView, null, true);
        listView.setAdapter(adapter);
    }

    /**
     * Expects a non-null Bundle. Either key may be absent, which leaves that selection null.
     */
    public void restoreSelection(Bundle savedInstanceState) {
        selectedDevices = savedInstanceState.getStringArrayList("selectedDevice");
        selectedDates = savedInstanceState.getStringArrayList("selectedDate");
    }


    @Override
    public void onClick(View v) {
        // Unlike the filter icon, this path starts the filter page from the fragment itself and
        // leaves out the info_center_type extra.
        if (v.getId() == R.id.right_iv) {
            Intent intent = new Intent(getActivity(), SecurityMessageFilterActivity.class);
            intent.putStringArrayListExtra("selectedDevice", selectedDevices);
            intent.putStringArrayListExtra("selectedDate", selectedDates);
            startActivityForResult(intent, 2);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Family, context and model are set before super.onCreate, and the model reports its
        // replies to this fragment as the result listener.
        familyId = FamilyPrefs.getCurrentFamilyId();
        appContext = ViHomeApplication.getAppContext();
        messageRequest = new SearchSpecialDataModel(appContext);
        messageRequest.setEventDataListener(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_security_record, container, false);
        }
        initView();
        initLoadMore();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregisters from the default EventBus and calls BaseRequest2.stopRequests for the model
        // when the fragment is destroyed.
        BaseRequest2.stopRequests(messageRequest);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (event != null && event.getResult() == 0) {
            // Success first assumes more data, then switches to no-more when the page is short: 20
            // items keep the footer, while 13 items or a null list end paging.
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            if (event instanceof QuerySearchSpecialDataEvent) {
                List<MessageSecurity> list = ((QuerySearchSpecialDataEvent) event).getMessageSecurityList();
                if (list != null && list.size() != 0) {
                    adapter.appendMessages(list);
                }
                if (list == null || list.size() < PAGE_SIZE) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            }
        } else {
            // A failed or null event also ends paging. An error toast appears only when there is
            // an event carrying a code.
            adapter.refreshDelayed();
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            if (event != null) {
                ToastUtil.showErrorToast(event.getResult());
            }
        }
        // The empty layout depends on everything in the adapter, not on this reply alone.
        if (adapter.getCount() == 0) {
            MyLogger.jLog().i("loadLocalData() size = 0 or null");
            listLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the page discards the loaded items and requests the first page again.
        adapter.clearMessages();
        loadMessages(-1, -1);
    }
}
