/*
 * Popup window that lists quick-connect devices with a network problem and offers two actions,
 * change network and cancel. updateDevices copies the caller's list and refreshes a
 * flexbox-laid-out RecyclerView. Change network passes the device list to the listener and then
 * dismisses, and for that one dismissal the notifyOnDismiss flag suppresses onPopupDismiss. Cancel
 * only informs the listener and leaves the popup open. Any other dismissal reports onPopupDismiss,
 * and the flag is reset after every dismissal.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.manage.adapter.QuicklyConnectDeviceNetExceptionAdapter;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;

import java.util.ArrayList;
import java.util.List;

public class QuicklyConnectMainNetExceptionPopupWindow extends PopupWindow {

    /**
     * Package-private so the binding class can assign it during ButterKnife.bind in initView.
     */
    @BindView(R.id.rv_ble_devices)
    RecyclerView rv_ble_devices;

    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    @BindView(R.id.tv_change_net)
    TextView tv_change_net;

    private Context context;
    private QuicklyNetExceptionListener listener;
    private QuicklyConnectDeviceNetExceptionAdapter adapter;
    /**
     * The popup's own copy of the device list; updateDevices clears and refills it, so later
     * changes to the caller's list do not reach it.
     */
    private List<DeviceQuicklyInfo> devices = new ArrayList<>();
    
    private final String logTag = "QuicklyConnectMainNetExceptionPopupWindow, ";
    
    /**
     * Stays true except between a change-network click and the dismissal that click triggers.
     */
    private boolean notifyOnDismiss = true;

    public interface QuicklyNetExceptionListener {
        /**
         * Receives the popup's internal list, which changes the next time updateDevices is called.
         */
        void onChangeNet(List<DeviceQuicklyInfo> devices);
        void onCancel();
        void onPopupDismiss();
    }

    public QuicklyConnectMainNetExceptionPopupWindow(Context context, QuicklyNetExceptionListener listener) {
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the popup's own width and height below decide its size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_main_search_net_exception_device, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        
        // Must run after the content view is inflated and before anything touches the bound views.
        ButterKnife.bind(this, contentView);
        
        setupRecyclerView();
        
        tv_change_net.setOnClickListener(this::onChangeNetClick);
        tv_cancel.setOnClickListener(this::onCancelClick);
        setOnDismissListener(this::handleDismiss);
    }
    
    private void onChangeNetClick(View view) {
        // Cleared before dismiss so the dismiss listener sees it and skips onPopupDismiss for this
        // exit.
        notifyOnDismiss = false;
        if (listener != null) {
            listener.onChangeNet(devices);
        }
        dismiss();
    }
    /**
     * Does not dismiss; closing the popup is left to the listener.
     */
    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel();
        }
    }
    private void handleDismiss() {
        if (listener != null && notifyOnDismiss) {
            listener.onPopupDismiss();
        }
        // Reset so the next time the popup is shown, dismissals are reported again.
        notifyOnDismiss = true;
    }

    private void setupRecyclerView() {
        rv_ble_devices.setVisibility(View.VISIBLE);
        // This linear manager is replaced at once by the flexbox manager, which places items in
        // rows starting from the start edge and wraps them onto new rows.
        rv_ble_devices.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rv_ble_devices.setLayoutManager(layoutManager);
        adapter = new QuicklyConnectDeviceNetExceptionAdapter(context);
        rv_ble_devices.setAdapter(adapter);
    }

    /**
     * Replaces the displayed devices with a copy of curDevices and redraws the whole list; an
     * empty list leaves the list blank.
     */
    public void updateDevices(List<DeviceQuicklyInfo> curDevices) {
        this.devices.clear();
        this.devices.addAll(curDevices);
        adapter.setDevices(this.devices);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
