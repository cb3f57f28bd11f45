/*
 * Lets the user pick a count from 1 up to the product's device count and passes it on to
 * TMControlBoxConfigFragment. createContentView reads the device and ProductCfg from the
 * arguments, onViewCreated fills the list, a tap on an item stores selectedCount and enables the
 * navigation bar's right text, and the right text click starts the next fragment with the device,
 * the config and the count.
 */
package com.zenlavex.homemate.device.controlbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.controlbox.bean.ProductCfg;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class SelectAccessCountFragment extends NewBaseFragment {

    @BindView(R.id.navigationBar)
    NavigationBar bar;

    @BindView(R.id.lv_penal_count)
    ListView listView;

    /**
     * Length of the list; it stays 9 when the config reports 0.
     */
    private int deviceCount = 9;

    private ProductCfg productCfg;

    /**
     * Holds -1 until an item is tapped; the right text stays disabled until then.
     */
    private int selectedCount = -1;

    @Override
    protected View createContentView() {
        // rootView is reused when present, so inflation, binding and argument parsing run once per
        // view.
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_select_access_count, null);
            ButterKnife.bind(this, view);
            Bundle bundle = getArguments();
            setData(bundle);
            productCfg = (ProductCfg) bundle.getSerializable("modbus_productCfg");
            // Without both objects the fragment logs and pops back; deviceCount then keeps its
            // default of 9 for setupCountList.
            if (device == null || productCfg == null) {
                MyLogger.wlog().e("device is " + device + ", and productCfg is " + productCfg);
                popBack();
                return view;
            }
            deviceCount = productCfg.getDeviceCount() == 0 ? 9 : productCfg.getDeviceCount();
            bar.setRightTextEnable(false);
            bar.setRightTextClickable(false);
            bar.setRightTextColor(ContextCompat.getColor(ViHomeProApp.getAppContext(), R.color.edit_text_unable));
            bar.setCenterTitleText(String.format(getString(R.string.control_box_config), device.getDeviceName()));
        }
        return view;
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        TMControlBoxConfigFragment fragment = new TMControlBoxConfigFragment();
        // Request code 17 with this fragment as the target lets the next fragment send its result
        // back here.
        fragment.setTargetFragment(this, 17);
        // This fragment's own argument bundle is reused when present, so the next fragment
        // receives the same extras plus the three added below.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("device", device);
        bundle.putSerializable("modbus_productCfg", productCfg);
        bundle.putInt("access_panel_count", selectedCount);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupCountList();
    }

    private void setupCountList() {
        // Example: deviceCount 4 gives the items 1, 2, 3 and 4, so a list position maps to a count
        // one higher.
        List<Integer> listData = new ArrayList<>(deviceCount);
        for (int i = 1; i <= deviceCount; i++) {
            listData.add(i);
        }
        AccessCountAdapter adapter = new AccessCountAdapter(getActivity(), listData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCount = (Integer) adapter.getItem(position);
                adapter.setSelectedCount(selectedCount);
                if (selectedCount != -1) {
                    bar.setRightTextEnable(true);
                    bar.setRightTextClickable(true);
                    bar.setRightTextColor(ContextCompat.getColor(ViHomeProApp.getAppContext(), R.color.color_F18F00));
                }
            }
        });

    }
}
