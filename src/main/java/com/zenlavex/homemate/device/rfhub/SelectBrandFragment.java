/*
 * Brand list step inside MatchBrandActivity that shows brands for a set of device types and passes
 * the chosen one forward. setData receives the device and device types in a Bundle. onResume
 * builds the adapter from the local DeviceBrandDao and asks LoadTableController to load the
 * family's "deviceBrand" table; onLoadResult re-queries the DAO when that load succeeds. A brand
 * click adds the brand to the same Bundle and calls showNextStep, while back controls call
 * showPreviousStep.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.DeviceBrandDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.rfhub.adapter.RfBrandAdapter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择品牌Fragment。
 */
public class SelectBrandFragment extends BaseFragment implements LoadTableController.LoadStateListener, RfBrandAdapter.OnBrandClickListener {

    /**
     * Created in onCreate; every brand query goes through it.
     */
    private DeviceBrandDao brandDao;
    private View rootView;
    private NavigationBar navigationBar;
    private RfBrandAdapter brandAdapter;
    private RecyclerView brandList;
    private List<DeviceBrand> brands = new ArrayList<>();
    /**
     * From the "deviceType" entry in setData, or a fixed list under the OEM_Vti build constant;
     * used as the filter for every query.
     */
    private ArrayList<Integer> deviceTypes;
    /**
     * The Bundle given to setData, reused so the next step also receives the device and device
     * types.
     */
    private Bundle args;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brandDao = new DeviceBrandDao();
        // Paired with removeStateListener in onDestroy.
        LoadTableController.getInstance(getActivity()).addStateListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again.
        if(rootView==null){
            rootView=inflater.inflate(R.layout.fragment_select_rf_brand_list,container,false);
        }
        navigationBar= (NavigationBar) rootView.findViewById(R.id.navigationBar);
        navigationBar.setBarLeftListener(this);
        brandList= (RecyclerView) rootView.findViewById(R.id.brand_list_rv);
        brandList.setLayoutManager(new LinearLayoutManager(mAppContext));
        removeRootView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadTableController.getInstance(getActivity()).removeStateListener(this);
    }

    /**
     * 加载品牌数据
     */
    private void loadBrands() {
        LoadParam param = LoadParam.getLoadFamilySingleTableParam(mAppContext, FamilyHelper.getCurrentFamilyId(), "deviceBrand");
        LoadTableController.getInstance(mAppContext).startLoad(param);
    }

    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean isSuccess, int resultCode) {
        // Only a successful load of the "deviceBrand" table refreshes the list; other tables are
        // ignored. Relies on onResume having created brandAdapter.
        if (isSuccess && brandDao != null) {
            if (loadTarget != null) {
                String tableName = loadTarget.tableName;
                if ("deviceBrand".equals(tableName)) {
                    brands = brandDao.getBrandsByDeviceTypes(deviceTypes);
                    brandAdapter.setBrands(brands);
                }
            }
        }
    }

    @Override
    public void onBrandClick(View view, DeviceBrand brand) {
        // A null brand is ignored; without an earlier Bundle a new one holding only the brand is
        // passed on.
        if(brand!=null){
            if(args==null){
                args=new Bundle();
            }
            args.putSerializable("brand",brand);
            ((MatchBrandActivity)getActivity()).showNextStep(args,device);
        }
    }

    @Override
    public void setData(Bundle arg) {
        // Uses brandAdapter without a null check, so it expects onResume to have run; the list
        // shown here is a local variable and the brands field is left as it was.
        if(arg!=null){
            args=arg;
            device = (Device) arg.getSerializable("device");
            deviceTypes=arg.getIntegerArrayList("deviceType");
            if(brandDao!=null){
                List<DeviceBrand> brands = brandDao.getBrandsByDeviceTypes(deviceTypes);
                brandAdapter.setBrands(brands);
                // With the OEM_AoKe constant, showNextStep is called once for each brand whose
                // brandType is 1, skipping the manual choice.
                if(AppConstants.brandNameMutable.equals("OEM_AoKe")){
                    for (DeviceBrand brand : brands) {
                        int brandType=brand.getBrandType();
                        if(brandType==1){
                            arg.putSerializable("brand",brand);
                            ((MatchBrandActivity)getActivity()).showNextStep(arg,device);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For OEM_Vti the types from setData are replaced by 34, 42, 105 and 106.
        if(AppConstants.brandNameMutable.equals("OEM_Vti")){
            deviceTypes=new ArrayList<>();
            deviceTypes.add(34);
            deviceTypes.add(42);
            deviceTypes.add(105);
            deviceTypes.add(106);
        }
        brands = brandDao.getBrandsByDeviceTypes(deviceTypes);
        // A new adapter is made on each resume and shows the stored rows first; loadBrands then
        // fetches fresh data that onLoadResult applies.
        brandAdapter=new RfBrandAdapter(mAppContext,brands);
        brandAdapter.setListener(this);
        brandList.setAdapter(brandAdapter);
        loadBrands();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // left_iv goes back with a null Bundle.
        if(id==R.id.left_iv){
            ((MatchBrandActivity)getActivity()).showPreviousStep(null,device);
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        // isAdded guards the getActivity cast, since a detached fragment has no activity.
        if(isAdded()){
            ((MatchBrandActivity)getActivity()).showPreviousStep(null,device);
        }
    }
}
