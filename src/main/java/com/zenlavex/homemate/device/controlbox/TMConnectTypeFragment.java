/*
 * Shows the connection types for a device and opens the matching brand-selection screen when one
 * is tapped. onViewCreated first fills the RecyclerView with four fixed negative type ids.
 * loadConnectTypes then requests the "modbus" thing-model configs, groups the enabled ones by
 * category id, and appends those ids to the same list. It then rebuilds or updates the adapter on
 * the UI thread. The click listener is built in createContentView and handed to the adapter in
 * onViewCreated. It sends fixed types to SelectBrandActivity with a connect_type_key, and category
 * types to TMSelectBrandActivity with that category's configs.
 */
package com.zenlavex.homemate.device.controlbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.controlbox.bean.TMModBusConfig;
import com.zenlavex.homemate.bo.thingmodel.TMConfigReqData;
import com.zenlavex.homemate.bo.thingmodel.ThingsConfigInfoRequest;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TMConnectTypeFragment extends NewBaseFragment {

    /**
     * onClick2 maps these ids to connect types 1, 2, 4 and 3 in that order; any other type is
     * treated as a config category.
     */
    public final static int TYPE_CONNECT_1 = -1;
    public final static int TYPE_CONNECT_2 = -2;
    public final static int TYPE_CONNECT_3 = -3;
    public final static int TYPE_CONNECT_4 = -4;
    @BindView(R.id.navigationBar)
    NavigationBar bar;
    @BindView(R.id.rcv_connect_type_list)
    RecyclerView rcv_connectTypeList;
    /**
     * Created in onViewCreated with the fixed types and no config map, then updated once the
     * configs arrive.
     */
    private TmConnectTypeAdapter adapter;
    private TmConnectTypeAdapter.OnTypeClickListener clickListener;

    /**
     * Returns null for a null or empty input. Otherwise it returns a map in first-seen category
     * order, holding only configs whose protocolCfg is non-empty JSON with enableCfg true.
     * Example: A(cat 5, enabled), B(cat 3, enabled), C(cat 5, enabled) give {5:[A,C], 3:[B]}. If
     * every config is filtered out, the result is an empty map, not null.
     */
    private LinkedHashMap<Integer, List<TMModBusConfig>> groupConfigsByCategory(
            List<TMModBusConfig> configList) {
        if (!CollectionUtil.isNotEmptyCollection(configList)) return null;

        LinkedHashMap<Integer, List<TMModBusConfig>> result = new LinkedHashMap<>();

        for (TMModBusConfig config : configList) {
            int categoryId = config.getCategoryId();
            String protocolCfg = config.getProtocolCfg();
            if (TextUtils.isEmpty(protocolCfg)) {
                continue;
            }
            if (!TextUtils.isEmpty(protocolCfg)) {
                try {
                    JSONObject protocolCfgJson = new JSONObject(protocolCfg);
                    // optBoolean yields false when enableCfg is missing, so configs without the
                    // flag are left out.
                    boolean enableCfg = protocolCfgJson.optBoolean("enableCfg");
                    if (!enableCfg) {
                        continue;
                    }
                } catch (JSONException e) {
                    // A malformed protocolCfg is logged and skipped, and the rest of the list is
                    // still grouped.
                    e.printStackTrace();
                    continue;
                }
            }
            if (result.containsKey(categoryId)) {
                // The stored list is changed in place, so the put that follows only stores the
                // same list again.
                List<TMModBusConfig> list = result.get(categoryId);
                list.add(config);
                result.put(categoryId, list);
            } else {
                List<TMModBusConfig> list = new ArrayList<>();
                list.add(config);
                result.put(categoryId, list);
            }
        }
        return result;
    }

    /**
     * connectTypeList is the same list object handed to the adapter in onViewCreated; category ids
     * are appended after the four fixed entries.
     */
    private void loadConnectTypes(List<Integer> connectTypeList) {
        showDialog();
        String dataUrl = "modbus";
        TMConfigReqData tmConfigReqData = new TMConfigReqData(dataUrl);
        String reqData = tmConfigReqData.getReqData();
        ThingsConfigInfoRequest requestTask = new ThingsConfigInfoRequest(reqData) {
            @Override
            public void queryThingsConfigResult(List<TMModBusConfig> tmModBusConfigList) {
                super.queryThingsConfigResult(tmModBusConfigList);
                LinkedHashMap<Integer, List<TMModBusConfig>> configMap = groupConfigsByCategory(tmModBusConfigList);
                // When grouping returns null, only the dialog is dismissed and the four fixed
                // types stay on screen.
                if (configMap != null) {
                    // Appended before the UI update is posted, so applyConnectTypes sees the
                    // extended list.
                    connectTypeList.addAll(configMap.keySet());
                    Activity activity = TMConnectTypeFragment.this.getActivity();
                    if (activity != null) {
                        // The adapter is touched only on the UI thread, and only while the
                        // fragment still has an activity.
                        activity.runOnUiThread(() -> applyConnectTypes(connectTypeList, configMap));
                    }
                } else {
                    TMConnectTypeFragment.this.dismissDialog();
                }
            }

            private void applyConnectTypes(List<Integer> connectTypeList, LinkedHashMap<Integer, List<TMModBusConfig>> configMap) {
                // A new adapter and divider are made only when none exists. Usually onViewCreated
                // has already built one, so update swaps in the extended type list and the config
                // map, and the dialog is dismissed either way.
                if (adapter == null) {
                    adapter = new TmConnectTypeAdapter(connectTypeList, configMap);
                    adapter.setListener(clickListener);
                    rcv_connectTypeList.addItemDecoration(new DividerGridItemDecoration(
                            1,
                            (int) TMConnectTypeFragment.this.getResources().getDimension(R.dimen.margin_15),
                            ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
                    rcv_connectTypeList.setAdapter(adapter);
                } else {
                    adapter.update(connectTypeList, configMap);
                }
                TMConnectTypeFragment.this.dismissDialog();
            }
        };
        requestTask.request();
    }

    private void initListener() {
        clickListener = new TmConnectTypeAdapter.OnTypeClickListener() {
            @Override
            public void onClick2(int type, List<TMModBusConfig> modbusList) {
                // Fixed types reuse SelectBrandActivity with a numeric connect type. For category
                // types the intent is replaced so it carries that category's config list instead,
                // and the device is added in both cases.
                Intent intent = new Intent(getActivity(), SelectBrandActivity.class);
                if(type == -1){
                    intent.putExtra("connect_type_key",1);
                }else if(type == -2){
                    intent.putExtra("connect_type_key",2);
                }else if(type == -3){
                    intent.putExtra("connect_type_key",4);
                }else if(type == -4){
                    intent.putExtra("connect_type_key",3);
                } else {
                    intent = new Intent(getActivity(), TMSelectBrandActivity.class);
                    // The list is cast to Serializable to be stored as an extra, so its runtime
                    // type must be serializable.
                    intent.putExtra("modbus_access_type", (Serializable) modbusList);
                }
                intent.putExtra("device", device);
                startActivity(intent);
            }
        };
    }

    @Override
    protected View createContentView() {
        // An existing rootView is reused, so binding, the title and the listener are set up only
        // on first creation.
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_tm_connect_type_config, null);
            ButterKnife.bind(this, view);
            setData(getArguments());

            // Without a device the activity is finished before the title is set or the listener is
            // built.
            if (device == null) {
                MyLogger.wlog().e("device is null");
                getActivity().finish();
                return view;
            }
            bar.setCenterTitleText(String.format(getString(R.string.control_box_config), device.getDeviceName()));
            initListener();
        }
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new list is built each time the view is created, holding the fixed types in display
        // order before the configs request starts.
        List<Integer> connectTypeList = new ArrayList<>();
        connectTypeList.add(TYPE_CONNECT_1);
        connectTypeList.add(TYPE_CONNECT_2);
        connectTypeList.add(TYPE_CONNECT_3);
        connectTypeList.add(TYPE_CONNECT_4);

        adapter = new TmConnectTypeAdapter(connectTypeList, null);
        adapter.setListener(clickListener);
        // Items are separated by a transparent divider whose size comes from margin_15.
        rcv_connectTypeList.addItemDecoration(new DividerGridItemDecoration(
                1,
                (int) getResources().getDimension(R.dimen.margin_15),
                ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
        rcv_connectTypeList.setAdapter(adapter);
        loadConnectTypes(connectTypeList);
    }
}
