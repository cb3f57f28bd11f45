/*
 * Base fragment for the learn pages; it holds the IR key data, the device, the action and the host
 * callbacks that subclasses use. onAttach takes both callbacks from the host activity. onCreate
 * reads the device, the flags and the action from the arguments, then loadIrData splits the device
 * into irList and irMap. updateDevice and updateAction let the activity replace these later, and
 * subclasses fill keyButtons from their layouts.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.IrLibraryCache;
import com.zenlavex.homemate.util.IrKeySplitter;
import com.zenlavex.homemate.view.custom.IrKeyButton;

import callback.HostCallback;
import callback.KeyClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 遥控器学习页面的基类。
 */
public class BaseLearnFragment extends Fragment implements View.OnClickListener, RemoteLearnActivity.RemoteLearnListener {
    /**
     * 遥控器按键数据
     */
    protected IrLibraryCache deviceData;
    /**
     * 按fid索引的按键数据
     */
    protected HashMap<Integer, KKIr> irMap;
    /**
     * 所有按键列表
     */
    protected List<KKIr> irList;
    /**
     * 界面上的IrKeyButton按键
     */
    protected List<IrKeyButton> keyButtons;
    /**
     * 通知Activity处理点击事件的回调
     */
    protected KeyClickListener learnCallback;
    /**
     * hostCallback
     */
    protected HostCallback hostCallback;
    /**
     * 设备的详细信息对象
     */
    protected Device device;
    /**
     * 遥控器设备数据
     */
    protected KKDevice kkDevice;
    /**
     * 是否处于学习状态
     */
    protected boolean startLearn;
    /**
     * 是否是选择动作
     */
    protected boolean isAction=false;
    /**
     * 当前的动作数据
     */
    protected Action action;

    public BaseLearnFragment() {
        // Allocated once, here, so subclasses can add buttons during view setup; nothing later
        // replaces the list.
        keyButtons = new ArrayList<>();
    }

    /**
     * 根据KKDevice，设置需要展示的数据
     */
    private void loadIrData() {
        // device must be set whenever kkDevice is, because its type selects how the keys are
        // split. With no kkDevice, both collections become null, which subclasses check before
        // use.
        if (kkDevice != null) {
            deviceData = IrKeySplitter.fromDevice(kkDevice, device.getDeviceType());
            irList = deviceData.getKkIrs();
            irMap = deviceData.getKkIrMap();
        } else {
            irList = null;
            irMap = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host activity must implement both interfaces. If either cast fails, a
            // ClassCastException naming the activity is thrown.
            learnCallback = (KeyClickListener) activity;
            hostCallback = (HostCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onClick(View view) {
        // Reads the id but does nothing with it; subclasses override this with the real handling.
        view.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here. A missing "is_action" key means false, and a missing
        // kkDevice leaves the IR collections null.
        kkDevice = (KKDevice) getArguments().getSerializable("all_one_data");
        device = (Device) getArguments().getSerializable("device");
        startLearn = getArguments().getBoolean("is_start_learn");
        isAction = getArguments().getBoolean("is_action",false);
        action = (Action) getArguments().getSerializable("action");
        loadIrData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    @Override
    public void updateDevice(KKDevice kkDevice, boolean startLearn) {
        // Subclasses call this before rebuilding their views, so irList and irMap already match
        // the new device and learning state.
        this.kkDevice = kkDevice;
        this.startLearn = startLearn;
        loadIrData();
    }

    @Override
    public void updateAction(Action action) {
        // Only stores the action; subclasses refresh the key states themselves.
        this.action = action;
    }
}
