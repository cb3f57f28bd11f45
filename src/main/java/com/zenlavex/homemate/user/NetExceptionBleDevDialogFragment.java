/*
 * Shows a dialog listing DeviceQuicklyInfo entries in a wrapping flexbox grid, with cancel and
 * change-network buttons. newInstance stores the list as a serializable argument, and
 * initRecyclerView reads it back after binding in onCreateView. Both buttons act on the shared
 * QuickConnectManager and then dismiss. onDismiss resets manager state and restarts scanning, then
 * posts a GoMarkDialogFragment event or shows the home intro according to global AppConstants
 * flags. The back key is consumed, so only the buttons or code close the dialog.
 */
package com.zenlavex.homemate.user;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.adapter.QuicklyConnectDeviceNetExceptionAdapter;
import com.zenlavex.homemate.device.manage.add.quickconnect.ConnectDeviceAnimActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuickConnectManager;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.flutter.message.HomeIntroReporter;
import com.zenlavex.homemate.util.ActivityNavigator;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NetExceptionBleDevDialogFragment extends DialogFragment {

    /**
     * setDevices refills this list in place and passes the same instance to the adapter each time.
     */
    private List<DeviceQuicklyInfo> bleDevices = new ArrayList<>();
    @BindView(R.id.rv_ble_devices)
    RecyclerView rv_ble_devices;

    private QuicklyConnectDeviceNetExceptionAdapter netExceptionAdapter;
    private Unbinder unbinder;
    /**
     * Reset to false whenever the view is created or destroyed; onDismiss only logs it.
     */
    private boolean isMenuButtonClicked = false; // 标记菜单按钮是否被点击

    /**
     * newInstance and initRecyclerView write and read the same literal instead of this constant.
     */
    public static final String KEY_NET_EXCEPTION_DATA = "net_exception_data";

    public NetExceptionBleDevDialogFragment() {
    }

    /**
     * The list must be a Serializable implementation such as ArrayList, or the cast throws
     * ClassCastException.
     */
    public static NetExceptionBleDevDialogFragment newInstance(List<DeviceQuicklyInfo> devices) {
        NetExceptionBleDevDialogFragment f = new NetExceptionBleDevDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("net_exception_data", (Serializable) devices);
        f.setArguments(args);

        return f;
    }

    private void initRecyclerView() {
        rv_ble_devices.setVisibility(View.VISIBLE);
        // 设置 RecyclerView 布局
        rv_ble_devices.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        //flexbox_layout
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this.getContext());
        // Items flow in rows from the start edge and wrap; this manager replaces the linear one
        // set just above.
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rv_ble_devices.setLayoutManager(layoutManager);

        netExceptionAdapter = new QuicklyConnectDeviceNetExceptionAdapter(getContext());
        rv_ble_devices.setAdapter(netExceptionAdapter);
        // The fragment has to be built through newInstance: without that argument, setDevices
        // receives null and addAll throws.
        setDevices((List<DeviceQuicklyInfo>) getArguments().getSerializable("net_exception_data"));
    }
    /**
     * Must be called after initRecyclerView has created the adapter, since setData is called on it
     * before the null check.
     */
    public void setDevices(List<DeviceQuicklyInfo> devices) {
        this.bleDevices.clear();
        this.bleDevices.addAll(devices);
        netExceptionAdapter.setData(bleDevices);
        if (netExceptionAdapter != null) {
            netExceptionAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Adds the dialog with a plain transaction instead of show(). It first sets DialogFragment's
     * private mDismissed and mShownByMe flags by reflection, so the fragment counts as shown by
     * itself. A missing field or access failure is only printed and the commit still happens. Like
     * any commit, it throws if the manager has already saved its state.
     */
    public void showSafely(FragmentManager fragmentManager, String tag) {
        // Use reflection to ensure accurate state
        try {
            Field field = DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Use reflection to ensure accurate state
        try {
            Field field = DialogFragment.class.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }

    @OnClick({R.id.tv_cancel})
    public void cancel() {
        isMenuButtonClicked = true; // 点击了菜单按钮
        // Cancel stops connecting and drops pending devices before dismissing; the general reset
        // in onDismiss follows.
        QuickConnectManager.getInstance().stopConnecting();
        QuickConnectManager.getInstance().clearPendingDevices();
        dismiss();
    }

    @OnClick({R.id.tv_change_net})
    public void changeNet() {
        isMenuButtonClicked = true; // 点击了菜单按钮
        // Switches the manager to change-network mode and opens the connection animation screen
        // before dismissing.
        QuickConnectManager.getInstance().setConnectMode(QuickConnectManager.CHANGE_NET_MODE);
        ActivityNavigator.startActivityWithSource(getActivity(), ConnectDeviceAnimActivity.class);
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_main_search_net_exception_device, container, false);
        // Window setup runs here, before the dialog shows its content, as requestWindowFeature
        // requires.
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // 设置全透明背景
        getDialog().setCanceledOnTouchOutside(true);

        // 禁止返回键关闭 Dialog
        getDialog().setCancelable(false); // 设置Dialog不可取消
        // Returns true for every back-key event, down and up, so the key never reaches the dialog.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        // Binding fills rv_ble_devices and wires both buttons; onViewCreated depends on it having
        // run.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        isMenuButtonClicked = false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every dismissal whatever caused it. It clears the net-exception state and
        // devices, resets the connect state, restarts scanning and clears switchedFamilyFlag.
        super.onDismiss(dialog);
        MyLogger.hzqLog().d("isClickMenuButton:" + isMenuButtonClicked + ", dialog dismiss...");
        QuickConnectManager.getInstance().resetNetExceptionState();
        QuickConnectManager.getInstance().clearNetExceptionDevices();
        QuickConnectManager.getInstance().resetConnectState();
        QuickConnectManager.getInstance().restartScan();
        AppConstants.switchedFamilyFlag = false;

        // With mixpadConnectedFlag set, only the placeholder event is posted and the home intro is
        // skipped, even when debugModeFlag is set.
        if (AppConstants.mixpadConnectedFlag) {
            EventBus.getDefault().post(new GoMarkDialogFragment.Placeholder());
            return;
        }

        if (AppConstants.debugModeFlag) {
            HomeIntroReporter.showHomeIntro();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 0.7 darkens what lies behind the dialog by 70%. It is applied in onStart, once the
        // dialog window exists.
        params.dimAmount = 0.7f; // 设置背景变暗程度
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the bound RecyclerView and the arguments, so it runs after onCreateView.
        initRecyclerView();
        isMenuButtonClicked = false;
    }

}
