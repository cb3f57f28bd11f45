/*
 * Drives the light remote screen: it binds the fixed light key buttons into the inherited
 * keyButtons list, tints the up and down buttons, and shows further IR keys in a grid through an
 * IrKeyGridAdapter. The adapter is built once the view exists. It is then refreshed in place with
 * the current keys, frequency and action selection whenever IR data loads or the selected action
 * changes. resolveFid swaps three key fids for substitutes when the key map lacks them.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.theme.ThemeDrawables;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.MyGridView;

/**
 * desc :灯控制界面
 */
public class LightControlFragment extends BaseRemoteControlFragment {
    private IrKeyButton powerButton;
    private IrKeyButton powerOffButton;
    private IrKeyButton powerOnButton;
    private IrKeyButton extinguishButton;
    private IrKeyButton coldButton;
    private IrKeyButton lampButton;
    private IrKeyButton warmButton;
    private IrKeyButton upButton;
    private IrKeyButton downButton;
    private String deviceId;
    protected GridView moreKeyGridView;
    protected IrKeyGridAdapter keyAdapter;

    /**
     * With search false a new adapter is built from irKeys and irData.fre and attached to the
     * grid. With search true the existing adapter only receives the current selection state and
     * keys, and nothing happens if no adapter has been built yet.
     */
    private void setupKeyGrid(boolean search) {
        if (!search) {
            keyAdapter = new IrKeyGridAdapter(getActivity(), irKeys, irData.fre, keyClickListener, true);
            keyAdapter.setLayoutType(1);
            keyAdapter.setTitle(deviceId);
            keyAdapter.setSelectable(isAction);
            keyAdapter.setSelectedAction(action);
            moreKeyGridView.setAdapter(keyAdapter);
        } else {
            if (keyAdapter != null) {
                keyAdapter.setSelectable(isAction);
                keyAdapter.setSelectedAction(action);
                keyAdapter.updateKeys(irKeys, irData.fre);
            }
        }
    }

    private void bindViews(View view) {
        powerButton = (IrKeyButton) view.findViewById(R.id.tv_light_power);
        powerOffButton = (IrKeyButton) view.findViewById(R.id.tv_light_power_off);
        powerOnButton = (IrKeyButton) view.findViewById(R.id.tv_light_power_on);
        extinguishButton = (IrKeyButton) view.findViewById(R.id.tv_light_extinguishing);
        coldButton = (IrKeyButton) view.findViewById(R.id.tv_light_cold);
        lampButton = (IrKeyButton) view.findViewById(R.id.tv_light_lamp);
        warmButton = (IrKeyButton) view.findViewById(R.id.tv_light_warm);
        upButton = (IrKeyButton) view.findViewById(R.id.iv_wether_up);
        downButton = (IrKeyButton) view.findViewById(R.id.iv_wether_down);
        // deviceId is filled from CommonUtil2.getLanguageCode and is later handed to the adapter
        // as its title.
        deviceId = CommonUtil2.getLanguageCode(ViHomeProApp.getStaticContext());
        Drawable upButtonBackground = upButton.getBackground();
        // Both arrow backgrounds get the same fixed color filter through ThemeDrawables.
        ThemeDrawables.getInstance().applyColorFilter("#4a4a4a", upButtonBackground);
        Drawable downButtonBackground = downButton.getBackground();
        ThemeDrawables.getInstance().applyColorFilter("#4a4a4a", downButtonBackground);
        // All nine fixed buttons are placed in the inherited keyButtons list before the base
        // onViewCreated runs.
        keyButtons.add(powerButton);
        keyButtons.add(powerOffButton);
        keyButtons.add(powerOnButton);
        keyButtons.add(extinguishButton);
        keyButtons.add(coldButton);
        keyButtons.add(lampButton);
        keyButtons.add(warmButton);
        keyButtons.add(upButton);
        keyButtons.add(downButton);
        moreKeyGridView = (MyGridView) view.findViewById(R.id.moreKeyGridView);
    }

    @Override
    public void onIrDataLoaded(IrData irData) {
        super.onIrDataLoaded(irData);
        // After the base handling, listeners are set up again and the existing adapter is
        // refreshed rather than rebuilt.
        initListener();
        setupKeyGrid(true);
    }

    // 未在keyMap中的部分按键fid替换为其他fid
    @Override
    protected int resolveFid(int fid) {
        // Substitution happens only when the fid has no entry in irKeyMap. For example, 0x468
        // missing from the map returns 0x13E, while 0x468 present in the map, or any fid other
        // than the three listed, comes back unchanged.
        if (!irKeyMap.containsKey(fid)) {
            if (fid == 0x468) {
                MyLogger.hlog().i("修改按键fid:" + fid);
                fid = 0x13E;
            } else if (fid == 0x1713) {
                MyLogger.hlog().i("修改按键fid:" + fid);
                fid = 0x120;
            } else if (fid == 0x1718) {
                MyLogger.hlog().i("修改按键fid:" + fid);
                fid = 0x17B;
            }
        }
        return fid;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_light_remote_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindViews must come first so keyButtons and moreKeyGridView are set before the base
        // onViewCreated runs. setupKeyGrid(false) comes last because it attaches its adapter to
        // the grid found by bindViews.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
        setupKeyGrid(false);
    }

    @Override
    public void onActionChanged(Action action) {
        super.onActionChanged(action);
        // A changed action only updates the selection state and keys on the existing adapter.
        setupKeyGrid(true);
    }
}
