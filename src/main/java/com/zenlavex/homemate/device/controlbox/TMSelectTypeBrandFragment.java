/*
 * Lists the product configurations received in the arguments, grouped by company, and lets the
 * user choose one model. createContentView reads the device and raw configs, and onViewCreated
 * parses each config's JSON into a LinkedHashMap that feeds a BrandListAdapter. A child click
 * stores the chosen config, marks it in the adapter and enables the bar's right button. A
 * right-bar click forwards the device and the chosen config to SelectAccessCountFragment.
 */
package com.zenlavex.homemate.device.controlbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.controlbox.bean.ProductCfg;
import com.zenlavex.homemate.bo.controlbox.bean.TMModBusConfig;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TMSelectTypeBrandFragment extends NewBaseFragment {

    /**
     * Null until a model row is clicked; the right bar button stays disabled until this holds a
     * non-null value.
     */
    private ProductCfg productCfg;
    @BindView(R.id.navigationBar)
    NavigationBar bar;
    @BindView(R.id.lv_brand)
    ExpandableListView lvBrand;
    private BrandListAdapter adapter;
    /**
     * Raw configs from the "modbus_access_type" argument; stays null if createContentView returns
     * early, in which case buildProductCfgMap returns null and no adapter is created.
     */
    private List<TMModBusConfig> modBusConfigs;

    @Override
    protected View createContentView() {
        // The inflated view is returned but not stored in the base field
        View rootView = this.rootView;
        // The bind, argument parsing and bar setup below run only when there is no cached
        // rootView.
        if (rootView == null) {
            rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_select_type_brand, null);
            ButterKnife.bind(this, rootView);
            Bundle arguments = getArguments();
            setData(arguments);
            // device is inherited from the base class; when it is null after reading the
            // arguments, the host activity is finished but the inflated view is still returned.
            if (device == null) {
                MyLogger.wlog().e("device is null");
                getActivity().finish();
                return rootView;
            }

            bar.setCenterTitleText(String.format(getString(R.string.control_box_config), device.getDeviceName()));
            modBusConfigs = (List<TMModBusConfig>) arguments.getSerializable("modbus_access_type");
            // The right button starts disabled and greyed out; the child-click listener enables it
            // once a model is chosen.
            bar.setRightTextEnable(false);
            bar.setRightTextClickable(false);
            bar.setRightTextColor(ContextCompat.getColor(ViHomeProApp.getAppContext(), R.color.edit_text_unable));
            initBrandListener();
        }
        return rootView;
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        // Writes into the same Bundle this fragment received, so the next fragment sees the
        // original config list plus the device and the chosen productCfg.
        arguments.putSerializable("device",device);
        arguments.putSerializable("modbus_productCfg", productCfg);
        SelectAccessCountFragment fragment = new SelectAccessCountFragment();
        // Request code 17 with this fragment as target, so the next fragment can report a result
        // back here.
        fragment.setTargetFragment(this, 17);
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    private void initBrandListener() {
        lvBrand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The adapter's child is cast to ProductCfg and kept for onBarRightClick.
                productCfg = (ProductCfg) adapter.getChild(groupPosition, childPosition);

                adapter.setSelectedProduct(productCfg);
                adapter.notifyDataSetChanged();
                // A null child leaves the bar as it was; only a real model enables and highlights
                // the right button.
                if (productCfg !=null) {
                    bar.setRightTextEnable(true);
                    bar.setRightTextClickable(true);
                    bar.setRightTextColor(ContextCompat.getColor(ViHomeProApp.getAppContext(), R.color.color_F18F00));
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Brand order is the order in which each company first appears in modBusConfigs, because
        // the map is a LinkedHashMap.
        LinkedHashMap<String, List<ProductCfg>> productCfgMap = buildProductCfgMap(modBusConfigs);
        List<String> brandList = new ArrayList<>();
        if (productCfgMap != null) {
            brandList.addAll(productCfgMap.keySet());
        }
        if (CollectionUtils.isNotEmptyMap(productCfgMap)) {
            // On first display the adapter is created and the first brand is expanded; later calls
            // reuse it through update.
            if (adapter == null) {
                adapter = new BrandListAdapter(brandList, productCfgMap);

                lvBrand.setAdapter(adapter);
                lvBrand.expandGroup(0);
            } else {
                adapter.update(brandList, productCfgMap);
            }
        } else {
            MyLogger.wlog().e("productCfgMap 为空");
        }
    }


    /**
     * 构建一个 <品牌,产品配置参数:型号>的Map
     */
    private LinkedHashMap<String, List<ProductCfg>> buildProductCfgMap(List<TMModBusConfig> modBusConfigs) {
        // Configs whose JSON fails to parse, or whose parsed product is null, are skipped; for
        // example, configs for companies X, Y, X give two groups, X with two models and Y with
        // one.
        if (CollectionUtils.isNotEmptyCollection(modBusConfigs)) {
            LinkedHashMap<String, List<ProductCfg>> productCfgMap = new LinkedHashMap<>();

            for (TMModBusConfig modBusConfig : modBusConfigs) {
                String productCfgStr = modBusConfig.getProductCfg();
                try {
                    JSONObject jsonObject = new JSONObject(productCfgStr);
                    ProductCfg productCfg = JsonDataParser.parseProductCfg(jsonObject);
                    if (productCfg != null && productCfg.getProduct() != null) {
                        String company = modBusConfig.getCompany();

                        if (productCfgMap.containsKey(company)) {
                            List<ProductCfg> productCfgs = productCfgMap.get(company);
                            productCfgs.add(productCfg);
                            productCfgMap.put(company, productCfgs);
                        } else {
                            List<ProductCfg> productCfgList = new ArrayList<>();
                            productCfgList.add(productCfg);
                            productCfgMap.put(company, productCfgList);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return productCfgMap;
        }
        // Null only for an absent or empty input list; if every entry was skipped, an empty map is
        // returned instead.
        return null;
    }

}
