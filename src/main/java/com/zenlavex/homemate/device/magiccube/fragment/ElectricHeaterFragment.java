/*
 * Electric heater remote that shows every IR key of the loaded code set in a grid, with a fixed
 * set of keys sorted to the front. It builds on the base fragment's cache and button binding.
 * Views are set up before super.onViewCreated, and then bindAdapter(false) creates the grid
 * adapter. New IR data or a new action rebinds and updates that adapter in place, and resolveFid
 * supplies fallback fids for three keys.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ElectricHeaterFragment extends BaseRemoteControlFragment
{
    protected GridView gridView;
    protected IrKeyListAdapter keyListAdapter;
    private String languageCode;

    /**
     * isUpData false creates and attaches a new adapter; true only pushes keys, frequency and
     * selection into the existing one and does nothing if there is none. Both paths read
     * irData.fre, so irData must be set.
     */
    private void bindAdapter(boolean isUpData) {
        filterKeys();
        if (!isUpData) {
            keyListAdapter = new IrKeyListAdapter(getActivity(), irKeys, irData.fre, keyClickListener, true);
            keyListAdapter.setTitle(languageCode);
            keyListAdapter.setSelectable(isAction);
            keyListAdapter.setSelectedAction(action);
            gridView.setAdapter(keyListAdapter);
        } else if (keyListAdapter != null) {
            keyListAdapter.setSelectable(isAction);
            keyListAdapter.setSelectedAction(action);
            keyListAdapter.updateKeys(irKeys, irData.fre);
        }

    }

    private void initViews(View v) {
        // The language code is handed to the adapter through setTitle.
        languageCode = CommonUtil2.getLanguageCode(ViHomeProApp.getStaticContext());
        gridView = (MyGridView) v.findViewById(R.id.moreKeyGridView);

        FragmentActivity activity = getActivity();
        // Backgrounds are whitened and the match-failure view hidden only when the host is a
        // RemoteControlActivity.
        if (activity instanceof RemoteControlActivity) {
            RemoteControlActivity remoteControlActivity = (RemoteControlActivity) activity;
            remoteControlActivity.setRootBackground(R.color.white);
            remoteControlActivity.setBottomBackground(R.color.white);
            remoteControlActivity.setMatchFailVisibility(View.GONE);
        }
    }

    private void filterKeys() {
        if (CollectionUtils.isNotEmptyCollection(irKeys)) {
            // 将这些按键排在按键列表的最前面
            List<IrData.IrKey> firstIrKeys = new ArrayList<>();
            for (IrData.IrKey irKey : irKeys) {
                // Two passes put the first fid group (1, 462, 1295, 9362, 3, 4) ahead of the
                // second (23, 9367), each in list order, followed by the rest, e.g. fids [23, 5,
                // 3, 1] become [3, 1, 23, 5]. Running it again keeps that order.
                if (irKey.fid == 1 || irKey.fid == 462 || irKey.fid == 1295 || irKey.fid == 9362 || irKey.fid == 3 || irKey.fid == 4) {
                    firstIrKeys.add(irKey);
                }
            }
            for (IrData.IrKey irKey : irKeys) {
                if (irKey.fid == 23 || irKey.fid == 9367) {
                    firstIrKeys.add(irKey);
                }
            }
            // The list is rewritten in place, so the same object reaches the adapter.
            irKeys.removeAll(firstIrKeys);
            firstIrKeys.addAll(irKeys);
            irKeys.clear();
            irKeys.addAll(firstIrKeys);
        }
    }

    @Override
    public void onIrDataLoaded(IrData irData) {
        super.onIrDataLoaded(irData);
        // super only rebuilds the cache, so buttons are rebound here and the grid is updated
        // rather than recreated.
        initListener();
        bindAdapter(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_electric_heater_remote_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run first so gridView exists; super then binds keyButtons through
        // initListener before the grid adapter is created.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
        bindAdapter(false);
    }

    @Override
    public void onActionChanged(Action action) {
        super.onActionChanged(action);
        // Pushes the new action into the adapter's selection after the base class has updated
        // button states.
        bindAdapter(true);
    }

    @Override
    protected int resolveFid(int fid) {
        // Substitutes only when the fid itself is missing from irKeyMap: 1128 becomes 318, 5907
        // becomes 288 and 5912 becomes 379. The substitute is not checked here, and initListener
        // leaves the button unmatched if it is missing too.
        if (!irKeyMap.containsKey(fid)) {
            switch (fid) {
                case 1128:
                    MyLogger.hlog().i("修改按键fid:" + fid);
                    fid = 318;
                    break;
                case 5907:
                    MyLogger.hlog().i("修改按键fid:" + fid);
                    fid = 288;
                    break;
                case 5912:
                    MyLogger.hlog().i("修改按键fid:" + fid);
                    fid = 379;
                    break;
            }
        }

        return fid;
    }
}
