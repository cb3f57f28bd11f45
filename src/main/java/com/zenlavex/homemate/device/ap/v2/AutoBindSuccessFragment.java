/*
 * Lists the devices added in an auto-bind run. A single add shows a success banner and a completed
 * button; otherwise only a back button is shown. onViewCreated takes the device list from the
 * arguments and hands it to MixPadDeviceAdapter. Tapping an item opens ApDeviceSettingFragment
 * with a copy of this fragment's arguments plus the chosen device. For the fragment's lifetime it
 * listens on EventBus, and on device changes it reloads each listed device from the database and
 * refreshes the adapter.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.manage.add.quickconnect.AddingQuickConnectDeviceActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.device.mixpad.MixPadDeviceAdapter;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AutoBindSuccessFragment extends NewBaseFragment {

    @BindView(R.id.titleBar)
    View titleBar;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.layoutAddSuccessTips)
    View layoutAddSuccessTips;
    @BindView(R.id.rcv_device_list)
    RecyclerView rvDeviceList;
    @BindView(R.id.btnCompleted)
    TextView btnCompleted;

    private MixPadDeviceAdapter adapter;
    private List<Device> deviceList;
    private MixPadDeviceAdapter.OnDeviceClickListener itemClickListener;

    /**
     * Cloning leaves this fragment's own arguments untouched while the settings fragment gets
     * extra keys. getArguments must not be null here.
     */
    private void openDeviceSetting(Device device) {
        Bundle bundle = (Bundle) getArguments().clone();
        bundle.putSerializable("device", device);
        bundle.putBoolean(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, false);
        bundle.putBoolean(ApConfigV2Activity.EXTRA_KEY_HIDE_TITLE, true);
        bundle.putString("from", this.getClass().getSimpleName());
        ApDeviceSettingFragment fragment = new ApDeviceSettingFragment();
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * The listener must exist before onViewCreated builds the adapter; createContentView creates
     * it, and that runs first.
     */
    private void initListener() {
        itemClickListener = new MixPadDeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceSelected(Device device) {
                openDeviceSetting(device);
            }
        };
    }

    @Override
    protected View createContentView() {
        // The root view is reused, so the layout is inflated, bound and given its listener only
        // once per fragment.
        if (rootView == null) {
            View content = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_auto_bind_success, null);
            rootView = content;
            ButterKnife.bind(this, content);
            rvDeviceList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            initListener();
        }
        return rootView;
    }

    @OnClick(R.id.btnBack)
    public void backClick() {
        requireActivity().finish();
    }

    @OnClick(R.id.btnCompleted)
    public void onCompleted() {
        startActivity(new Intent(requireActivity(), MainActivity.class));
        requireActivity().finish();
        //finish activity connect device
        List<DeviceQuicklyInfo> list = QuicklyConnectBleManager.getInstance().getConnectedDeviceList();
        if (list != null && list.size() != 1) {
            return;
        }
        ActivityStackManager.getInstance().finishActivityByName(AddingQuickConnectDeviceActivity.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps event delivery to the whole
        // fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public final void onEventMainThread(final ViewEvent viewEvent) {
        MyLogger.commLog().d("Activity:" + this.getClass().getName() + ",event:" + viewEvent);
        // The list is reloaded for a load type of 3 or when any changed table is "device".
        if (viewEvent.loadDataType == 3 || viewEvent.tableNames.contains("device")) {
            if (deviceList == null) {
                return;
            }
            List<Device> temp = new ArrayList<>();
            // Devices no longer found in the database are dropped. If none is found, the old list
            // is kept as it is: for example, when all three ids are missing, the list stays
            // unchanged.
            for (Device deviceItem : deviceList) {
                Device deviceDB = DeviceDao2.getInstance().findByDeviceId(deviceItem.getDeviceId());
                if (deviceDB != null) {
                    temp.add(deviceDB);
                }
            }
            if (CollectionUtils.isNotEmptyCollection(temp)) {
                // clear and addAll change the same list object the adapter was built with, rather
                // than replacing it.
                deviceList.clear();
                deviceList.addAll(temp);
            }
            adapter.refreshDevices(deviceList);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This flag picks the layout: a single add shows the banner and the completed button and
        // hides the back button.
        boolean addSignal = getArguments().getBoolean("key_add_single_device", false);
        device = (Device) getArguments().getSerializable("device");
        // Unchecked cast; the argument must hold a List of Device, or the loop in
        // onEventMainThread fails.
        deviceList = (List<Device>) getArguments().getSerializable("device_list_key");
        if (addSignal) {
            btnBack.setVisibility(View.GONE);
            layoutAddSuccessTips.setVisibility(View.VISIBLE);
            btnCompleted.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
            layoutAddSuccessTips.setVisibility(View.GONE);
            btnCompleted.setVisibility(View.INVISIBLE);
        }

        // The adapter receives the same list reference that onEventMainThread later updates in
        // place.
        adapter = new MixPadDeviceAdapter(deviceList, itemClickListener);
        rvDeviceList.setAdapter(adapter);
    }
}
