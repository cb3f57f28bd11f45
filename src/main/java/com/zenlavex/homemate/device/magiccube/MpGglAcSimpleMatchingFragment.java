/*
 * Tests a candidate code set by showing the first three of its keys, or fewer if it has fewer.
 * Tapping an unconfirmed key sends that key's IR code to the device and opens OperateConfirmPopup
 * for that key's fid. The popup's answers come back through onConfirm and onDecline, which mark
 * buttons selected or report a rejection. New IrData reloads the keys, rebinds and shows or hides
 * the buttons, and clears all earlier confirmations.
 */
package com.zenlavex.homemate.device.magiccube;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hzy.tvmao.KKACManagerV2;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.IrKeyButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to three keys of a candidate code set. The set is reported as selected only after every
 * shown button is confirmed; a single deny rejects it.
 */
public class MpGglAcSimpleMatchingFragment extends MpGglRemoteControlMatchingFragment implements OperateConfirmPopup.OnOperateListener {

    private TextView tipsText;
    private IrKeyButton topKeyButton;
    private IrKeyButton middleKeyButton;
    private IrKeyButton bottomKeyButton;
    private KKACManagerV2 acManager = new KKACManagerV2();
    private List<IrData.IrKey> irKeys;
    private OperateConfirmPopup popup;

    /**
     * With two keys, for example, the top and middle buttons are bound and shown and the bottom
     * one is hidden. A hidden button keeps whatever binding it had before.
     */
    private void updateTips() {
        String format = String.format(getString(R.string.simple_ac_operate_tips), getDeviceTypeName(device));
        tipsText.setText(format);
        if (CollectionUtils.isNotEmptyCollection(irKeys)) {
            bindKeyButton(topKeyButton, irKeys.get(0));
            if (irKeys.size() > 1) {
                bindKeyButton(middleKeyButton, irKeys.get(1));
            }
            if (irKeys.size() > 2) {
                bindKeyButton(bottomKeyButton, irKeys.get(2));
            }
        }
        int count = irKeys == null ? 0 : irKeys.size();
        topKeyButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        middleKeyButton.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        bottomKeyButton.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * irKeys follows irData.keys even when that is null, which hides every button. The manager is
     * reinitialised only when keys exist.
     */
    private void loadIrKeys() {
        if (irData != null) {
            ArrayList<IrData.IrKey> keys = irData.keys;
            irKeys = keys;
            if (keys != null) {
                acManager.initIRData(irData.rid, irData.exts, keys);
            }
        }
    }

    private void bindViews(View view) {
        tipsText = view.findViewById(R.id.tv_tips);
        topKeyButton = view.findViewById(R.id.irKeyButton_top);
        middleKeyButton = view.findViewById(R.id.irKeyButton_middle);
        bottomKeyButton = view.findViewById(R.id.irKeyButton_bottom);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // irData must be set before the fragment is created, because it is dereferenced here
        // without a null check.
        ArrayList<IrData.IrKey> keys = irData.keys;
        irKeys = keys;
        acManager.initIRData(irData.rid, irData.exts, keys);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_ac_matching, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        updateTips();
        topKeyButton.setOnClickListener(this);
        middleKeyButton.setOnClickListener(this);
        bottomKeyButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        resetMatching();
    }


    @Override
    public void onIrDataReceived(IrData irData) {
        // The steps must run in this order: loadIrKeys reads the new irData, updateTips uses the
        // reloaded irKeys, and clearing selections makes every key of the new set need confirming
        // again.
        super.onIrDataReceived(irData);
        this.irData = irData;
        loadIrKeys();
        updateTips();
        resetKeyButtons();
    }

    private void resetKeyButtons() {
        topKeyButton.setSelected(false);
        middleKeyButton.setSelected(false);
        bottomKeyButton.setSelected(false);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        super.onResultReturn(event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each button's code uses the set's frequency with that key's pulse. A null key leaves the
     * button unchanged.
     */
    private void bindKeyButton(IrKeyButton button, IrData.IrKey key) {
        if (key != null) {
            button.setText(key.fname);
            button.setFid(key.fid);
            RemoteCodeInfo controlData = new RemoteCodeInfo(irData.fre, key.pulse);
            button.setControlData(controlData);
        }
    }

    @Override
    public void onConfirm(int keyCode) {
        // The buttons are checked top, then middle, then bottom, and only the first one whose fid
        // equals keyCode is selected.
        if (topKeyButton.getFid() == keyCode) {
            topKeyButton.setSelected(true);
        } else if (middleKeyButton.getFid() == keyCode) {
            middleKeyButton.setSelected(true);
        } else if (bottomKeyButton.getFid() == keyCode) {
            bottomKeyButton.setSelected(true);
        }
        // Every bound button must be selected before the code set is accepted.
        int count = irKeys == null ? 0 : irKeys.size();
        // With count 2, for example, the set is accepted once the top and middle buttons are
        // selected, and the bottom button is ignored.
        if (count > 0 && topKeyButton.isSelected()
                && (count < 2 || middleKeyButton.isSelected())
                && (count < 3 || bottomKeyButton.isSelected())) {
            if (listener != null) {
                listener.onIrDataSelected(irData);
            }
        }
    }

    @Override
    public void onDecline(int keyCode) {
        if (listener != null) {
            listener.onUserDeclined();
        }
    }

    @Override
    public void onNotSure() {
    }

    public void sendIrControl(RemoteCodeInfo effectInfo) {
        // device must be set before any key is tapped.
        DeviceControlApi.controlSingleWithParams(device.getUid(), "1", effectInfo, false, this);
    }

    @Override
    public void onClick(View v) {
        // Already-confirmed buttons are ignored. One popup is created and then reused, and it is
        // given the tapped button's fid before it is shown so that onConfirm can find that button.
        super.onClick(v);
        if (v instanceof IrKeyButton) {
            IrKeyButton keyButton = (IrKeyButton) v;
            if (keyButton.isSelected()) {
                MyLogger.wlog().i("该按钮已确认匹配成功，不需要再次匹配");
                return;
            }
            sendIrControl(keyButton.getControlData());
            if (popup == null) {
                popup = new OperateConfirmPopup(getActivity(), this);
            }
            popup.setKeyCode(keyButton.getFid());
            popup.showConfirm();
        }
    }


}
