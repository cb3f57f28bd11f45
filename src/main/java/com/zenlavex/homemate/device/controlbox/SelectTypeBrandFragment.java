/*
 * Lets the user pick a brand model for a control box device and then opens the next configuration
 * screen. createContentView inflates and binds the layout once, reads the device from the
 * arguments, greys out the bar's right button, and asks SelectBrandModelPresenter for brands using
 * the connect type from the arguments. The presenter answers through onBrandsLoaded, which fills
 * or refreshes the expandable list. Tapping a child stores selectedBrandModel and enables the
 * right button. onBarRightClick then opens either an access-count screen or a config screen,
 * chosen by the model's isSelectNum flag, and both target this fragment with request code 17.
 */
package com.zenlavex.homemate.device.controlbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.controlbox.bean.BrandModel;
import com.zenlavex.homemate.bo.controlbox.bean.ModBusDeviceBrand;
import com.zenlavex.homemate.bo.controlbox.bean.ProductCfg;
import com.zenlavex.homemate.bo.controlbox.bean.Profile;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;
import java.util.Map;

public class SelectTypeBrandFragment extends NewBaseFragment implements BrandModelListener {
    @BindView(R.id.navigationBar)
    NavigationBar bar;
    @BindView(R.id.lv_brand)
    ExpandableListView lvBrand;
    /**
     * Read from the "connect_type_key" argument, passed to the presenter, and forwarded unchanged
     * to ControlBoxConfigFragment; getInt gives 0 when the key is absent.
     */
    private int connectType;
    private SelectBrandModelPresenter presenter;
    private ControlBoxBrandAdapter brandAdapter;
    /**
     * Null until a child is tapped; onBarRightClick reads it, and the right button stays disabled
     * until it is set.
     */
    private BrandModel selectedBrandModel;

    private void requestBrandModels() {
        showDialog();
        // A fresh presenter is built on each call; the dialog shown above is dismissed in
        // onBrandsLoaded, but only while the fragment is still working.
        presenter = new SelectBrandModelPresenter(device, this);
        presenter.start(connectType);
    }

    private void initBrandClickListener() {
        lvBrand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter is given the selection and redrawn so the picked row is marked;
                // returning true reports the click as handled.
                selectedBrandModel = (BrandModel) brandAdapter.getChild(groupPosition,childPosition);
                brandAdapter.setSelectedModel(selectedBrandModel);
                brandAdapter.notifyDataSetChanged();
                // Only a non-null child enables the Next action; a null child leaves the bar
                // disabled as initialised.
                if(selectedBrandModel!=null){
                    //配置下一步
                    bar.setRightTextEnable(true);
                    bar.setRightTextClickable(true);
                    bar.setRightTextColor(ContextCompat.getColor(ViHomeProApp.getAppContext(), R.color.color_F18F00));
                }
                return true;
            }
        });
    }

    private void initBarAndType(Bundle bundle) {
        // The title formats the device name into control_box_config; the right button then starts
        // disabled and greyed until a model is picked.
        bar.setCenterTitleText(String.format(getString(R.string.control_box_config), device.getDeviceName()));
        bar.setRightTextEnable(false);
        bar.setRightTextClickable(false);
        bar.setRightTextColor(ContextCompat.getColor(ViHomeProApp.getAppContext(), R.color.edit_text_unable));

        connectType = bundle.getInt("connect_type_key");
        initBrandClickListener();
    }

    @Override
    protected View createContentView() {
        // An existing rootView is reused, so inflating, binding and the brand request run only on
        // first creation.
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_select_type_brand, null);
            ButterKnife.bind(this, view);
            Bundle arguments = getArguments();

            setData(arguments);
            // device comes from setData(arguments); when it is null the activity is finished
            // before the bar is set up or any brands are requested.
            if (device == null) {
                MyLogger.wlog().e("device is null");
                getActivity().finish();
                return view;
            }
            initBarAndType(arguments);

            requestBrandModels();
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 17, the code given to setTargetFragment in
        // onBarRightClick, is looked at.
        if (resultCode == Activity.RESULT_OK && requestCode == 17) {
            data.getIntExtra("config_return_type", 2);
        }
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        // The fragment's own arguments become the next screen's arguments, or a new Bundle when
        // there are none.
        Bundle bundle = getArguments();
        if(bundle == null)bundle = new Bundle();
        // isSelectNum models go to SelectAccessCountFragment with a ProductCfg built from the
        // first profile's product id and a device count of 6; other models go to
        // ControlBoxConfigFragment with the connect type and the whole model.
        if(selectedBrandModel.isSelectNum()){

            ProductCfg pc=new ProductCfg();
            // get(0) needs the model's profile list to hold at least one entry.
            pc.setPid(selectedBrandModel.getProfileList().get(0).getProductId());
            pc.setDeviceCount(6);
            bundle.putSerializable("device", device);
            bundle.putSerializable("modbus_productCfg", pc);
            SelectAccessCountFragment configFragment = new SelectAccessCountFragment();
            configFragment.setTargetFragment(this, 17);
            configFragment.setArguments(bundle);
            startFragment(configFragment);
        }else{

            bundle.putSerializable("device", device);
            bundle.putInt("connect_type_key",connectType);
            bundle.putSerializable("brand_model",selectedBrandModel);
            ControlBoxConfigFragment configFragment = new ControlBoxConfigFragment();
                configFragment.setTargetFragment(this, 17);
            configFragment.setArguments(bundle);
            startFragment(configFragment);
        }

    }

    @Override
    public void onBrandsLoaded(List<ModBusDeviceBrand> brands, Map<String, List<BrandModel>> brandModelMap) {
        // Results that arrive after the fragment has stopped working are dropped, and the dialog
        // is left as it is.
        if (isFragmentWork()) {
            dismissDialog();


            // A null or empty brand list is only logged, and the list keeps whatever it already
            // shows.
            if (CollectionUtil.isEmptyCollection(brands)) {
                MyLogger.wlog().e(brands==null?"modBusDeviceBrandList is null":"modBusDeviceBrandList size is "+brands.size());
                return;
            }
            MyLogger.wlog().e(brandModelMap==null?"brandModelMap is null":"brandModelMap size is "+brandModelMap.size());
            // The adapter is created on the first load and updated in place afterwards, so
            // repeated loads don't call setAdapter again.
            if (brandAdapter == null) {
                brandAdapter = new ControlBoxBrandAdapter(brands,brandModelMap);
                lvBrand.setAdapter(brandAdapter);
            } else {
                brandAdapter.updateData(brands,brandModelMap);
            }
        }
    }
}
