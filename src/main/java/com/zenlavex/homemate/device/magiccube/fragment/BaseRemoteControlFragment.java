/*
 * Base fragment for IR remote screens that turns an IrData into a key cache and binds it to the
 * subclass's IrKeyButton list. The IrData comes from the fragment arguments or later through
 * onIrDataLoaded. onCreate reads the arguments and runs loadIrData, which builds irLibrary, irKeys
 * and irKeyMap. onViewCreated then calls initListener, so subclasses must fill keyButtons before
 * super.onViewCreated. Each matched button receives its pulse data, and every button gets a click
 * listener that forwards to the host activity, which onAttach requires to be a KeyClickListener;
 * onActionChanged re-evaluates which button is selected.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import callback.DeviceEventCallback;
import callback.KeyClickListener;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.IrLibraryCache;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IrKeySplitter;
import com.zenlavex.homemate.view.custom.IrKeyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 遥控器子类提供对应fragment时来继承
 */
public class BaseRemoteControlFragment extends Fragment implements
        View.OnClickListener, DeviceEventCallback {

    protected IrData irData;
    protected List<IrData.IrKey> irKeys;
    /**
     * Keyed by key fid; null until loadIrData has run with a non-null irData, and buttons count as
     * matched only when their fid is a key here.
     */
    protected HashMap<Integer, IrData.IrKey> irKeyMap;
    protected KeyClickListener keyClickListener;
    protected Device device;
    protected Action action;
    protected boolean homeClick = false;
    protected IrLibraryCache irLibrary;

    /**
     * Filled by subclasses with the buttons they show; initListener and updateButtonStates iterate
     * over it, so a button added after onViewCreated gets no listener or pulse data unless
     * initListener runs again.
     */
    protected List<IrKeyButton> keyButtons = new ArrayList<>();

    protected boolean isAction = false;

    /**
     * Recomputes matched and selected for every button from irKeyMap and the current action
     * without touching fids, pulse data or listeners; with a null irKeyMap every button becomes
     * unmatched.
     */
    private void updateButtonStates() {
        for (IrKeyButton button : keyButtons) {
            int fid = button.getFid();
            if (irKeyMap != null && irKeyMap.containsKey(fid)) {
                button.setMatched(true);
                if (isAction && action != null && action.getValue2() == fid) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
            } else {
                button.setMatched(false);
            }
        }
    }

    /**
     * 日本地区将一些特别按钮排在按钮列表的最前面
     */
    private void reorderJpKeys() {
        // The country code is stored per device uid, so device must be set before loadIrData runs.
        // Keys with fids 2003, 9627 and 9632 move to the front in their original order and the
        // rest follow in order, e.g. fids [5, 2003, 7, 9632] become [2003, 9632, 5, 7].
        if ("JP".equals(AcStatePreferences.getCountryCode(device.getUid()))) {
            if (!CollectionUtils.isEmptyCollection(irKeys)) {
                List<IrData.IrKey> sortIrKeys = new ArrayList<>();
                for (IrData.IrKey irKey : irKeys) {
                    if (irKey.fid == 2003 || irKey.fid == 9627 || irKey.fid == 9632) {
                        sortIrKeys.add(irKey);
                    }
                }
                for (IrData.IrKey irKey : irKeys) {
                    if (irKey.fid != 2003 && irKey.fid != 9627 && irKey.fid != 9632) {
                        sortIrKeys.add(irKey);
                    }
                }
                if (irKeys != null && irKeys.size() > 0) {
                    // Refills the same list object in place rather than assigning a new one to
                    // irKeys.
                    irKeys.clear();
                    irKeys.addAll(sortIrKeys);
                }
            }
        }
    }

    /**
     * 从kookong idata加载到内部缓存
     */
    private void loadIrData() {
        if (irData != null) {
            // Does nothing when irData is null, leaving any earlier cache in place; reordering
            // only changes list order, while lookups by fid go through irKeyMap.
            IrLibraryCache irLib = IrKeySplitter.fromIrData(irData, device.getDeviceType());
            this.irLibrary = irLib;
            irKeys = irLibrary.getIrKeys();
            reorderJpKeys();
            irKeyMap = irLibrary.getIrKeyMap();
        }
    }

    public void setHomeClickAndDevice(boolean homeClick, Device device) {
        this.homeClick = homeClick;
        this.device = device;
    }

    /**
     * Expects irKeyMap to be loaded already, either from the arguments in onCreate or from
     * onIrDataLoaded.
     */
    public void initListener() {
        for (IrKeyButton button : keyButtons) {
            // resolveFid lets a subclass substitute a fallback fid, and the resolved value is
            // written back onto the button so later clicks and updateButtonStates use it.
            int fid = resolveFid(button.getFid());
            // Throws if irKeyMap is null while keyButtons is non-empty, so IR data must be loaded
            // before this runs.
            if (irKeyMap.containsKey(fid)) {
                button.setFid(fid);
                button.setMatched(true);
                if (isAction && action != null && action.getValue2() == fid) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
                // Pairs the remote's carrier frequency from irData with this key's pulse string.
                button.setControlData(new RemoteCodeInfo(irData.fre, irKeyMap.get(fid).pulse));
            } else {
                button.setMatched(false);
            }
            // Unmatched buttons still get a listener and forward their clicks.
            button.setOnClickListener(createKeyClickListener(button));
        }
    }

    /**
     * 拿到irData 之后通知
     *
     * @param irData
     */
    @Override
    public void onIrDataLoaded(IrData irData) {
        // Replaces irData and rebuilds the cache but does not rebind buttons, so subclasses call
        // initListener afterwards when they need that.
        this.irData = irData;
        if (irData != null) {
            MyLogger.kLog().d("irData:" + irData.rid);
        }
        loadIrData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            keyClickListener = (KeyClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. device has to be read before loadIrData because
        // both the key splitting and the JP check dereference it.
        irData = (IrData) getArguments().getSerializable("all_one_data");
        device = (Device) getArguments().getSerializable("device");
        homeClick = getArguments().getBoolean("is_home_click", false);
        isAction = getArguments().getBoolean("is_action", false);
        action = (Action) getArguments().getSerializable("action");
        loadIrData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the subclass's own view setup, which is why subclasses populate keyButtons
        // before calling super.
        initListener();
    }

    @Override
    public void onActionChanged(Action action) {
        this.action = action;
        updateButtonStates();
    }

    /**
     * 用于其他Fragment遥控器返回fid时修改
     *
     * @param fid
     * @return
     */
    protected int resolveFid(int fid) {

        // Default keeps the fid unchanged; overrides return a replacement that initListener then
        // looks up in irKeyMap.
        return fid;
    }

    protected View.OnClickListener createKeyClickListener(IrKeyButton button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // keyClickListener is the host activity captured in onAttach; the button passed
                // along carries the fid and control data set in initListener.
                keyClickListener.onKeyClick(button);
            }
        };

    }
}
