/*
 * Shows a device's learned custom IR keys in a grid, or an empty view with an add-key button when
 * there are none. The lifecycle hooks and the base-class update callbacks all end in refreshKeys
 * and updateEmptyState. refreshKeys builds the adapter once and afterwards only resets its items.
 * updateEmptyState switches between the grid and the empty view and, while learning is started,
 * tells the hosting RemoteLearnActivity whether to offer a sort entry. Add opens
 * EditIrButtonActivity in add mode, and the sort entry opens SortBtnSequenceActivity.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.manage.edit.SortBtnSequenceActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.AppSettingUtil;

/**
 * 自定义红外按键学习界面
 */

public class CustomRemoteFragment extends BaseLearnFragment {

    protected GridView keyGridView;
    protected IrKeyAdapter keyAdapter;
    private View emptyView;
    private Button addKeyButton;

    /**
     * The adapter is created only on the first call, from state held by the base fragment; later
     * calls push the current action, select mode and key list into the same instance. keyGridView
     * must already be bound, so this runs only after initViews.
     */
    private void refreshKeys() {
        MyLogger.kLog().d("irKeys:" + irList);
        if (keyAdapter == null) {
            keyAdapter = new IrKeyAdapter(getActivity(), irList, startLearn, learnCallback, hostCallback, device);
            keyAdapter.setSelectedAction(action);
            keyAdapter.setSelectMode(isAction);
            keyGridView.setAdapter(keyAdapter);
        } else {
            keyAdapter.setSelectedAction(action);
            keyAdapter.setSelectMode(isAction);
            keyAdapter.resetItems(irList, startLearn);
        }
    }

    private void initViews(View view) {
        keyGridView = (GridView) view.findViewById(R.id.moreKeyGridView);
        emptyView = view.findViewById(R.id.emptyView);
        addKeyButton = (Button) view.findViewById(R.id.btnAddKey);
        // The fragment is its own click listener, so the add button is handled in onClick.
        addKeyButton.setOnClickListener(this);
        // Runs before super.onViewCreated, so it sees whatever irList and startLearn hold at that
        // moment.
        updateEmptyState();
    }

    private void openEditKeyPage() {
        Intent intent = new Intent(getActivity(), EditIrButtonActivity.class);
        intent.putExtra("device", ((BaseControlActivity) getActivity()).getDevice());
        // The device's IR id string is parsed to an int and sent under the is_start_learn key; a
        // non-numeric id throws NumberFormatException here.
        intent.putExtra("is_start_learn", Integer.parseInt(device.getIrDeviceId()));
        intent.putExtra(EditIrButtonActivity.OPERATION_TYPE_KEY, EditIrButtonActivity.ADD_OPERATION);
        startActivity(intent);
    }

    /**
     * Casts the host to RemoteLearnActivity, so the learning branches work only when hosted there.
     * Example: with 1 key the host gets a null sort fragment and empty text; with 2 or more it
     * gets this fragment and the sort label.
     */
    private void updateEmptyState() {
        if (irList != null && irList.size() > 0) {
            if (startLearn) {
                ((RemoteLearnActivity) getActivity()).setSortFragment(irList.size() >= 2 ? CustomRemoteFragment.this : null);
                ((RemoteLearnActivity) getActivity()).setSortText(irList.size() >= 2 ? getResources().getString(R.string.sort_text) : "");
                ((RemoteLearnActivity) getActivity()).setTopicColor(Color.parseColor(AppSettingUtil.getTopicColor()));
            }
            emptyView.setVisibility(View.GONE);
            keyGridView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            keyGridView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the button's space in the layout; it is hidden in
            // action-selection mode or when the current user is not family admin.
            if (isAction || !FamilyHelper.isCurrentUserAdmin()) {
                addKeyButton.setVisibility(View.INVISIBLE);
            }
            if (startLearn) {
                ((RemoteLearnActivity) getActivity()).setSortFragment(null);
                ((RemoteLearnActivity) getActivity()).setSortText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddKey:
                openEditKeyPage();
                break;
            // Opens the reorder screen with the full device record and the device.
            case R.id.right_tv:
                Intent intent = new Intent(getActivity(), SortBtnSequenceActivity.class);
                intent.putExtra("all_one_data", kkDevice);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_remote, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound first so the empty-state check and the later refreshKeys have their
        // widgets; super runs in between.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
        refreshKeys();
    }

    @Override
    public void updateAction(Action action) {
        super.updateAction(action);
        refreshKeys();
    }

    @Override
    public void updateDevice(KKDevice device, boolean startLearn) {
        super.updateDevice(device, startLearn);
        // Stored here after the base call so updateEmptyState below reads the new learning flag.
        this.startLearn = startLearn;
        // Visibility is settled before the adapter is refreshed with the new list.
        updateEmptyState();
        refreshKeys();
    }
}
