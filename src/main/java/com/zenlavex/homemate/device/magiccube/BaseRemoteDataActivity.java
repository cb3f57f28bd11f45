/*
 * Loads infrared remote data for a selected brand and optional operator, then opens a control
 * screen with it. onCreate takes the area id, brand and operator from the launching intent.
 * fetchRemoteIds stores the caller's selections and asks KookongSDK for the brand's remote IDs,
 * either by operator and area or by the country code saved for uid. loadIrData joins those IDs,
 * requests their IR data, builds saveData, calls the onSaveDataReady hook and passes the sorted
 * list to startRemoteControl. The progress dialog opened at the start is dismissed on each
 * success, failure and empty-result path shown.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.AlloneSaveData;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.IrKeySplitter;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 遥控数据界面，获取遥控数据的方法
 */
public class BaseRemoteDataActivity extends BaseControlActivity {

    /**
     * Selected brand, first read from the intent and then replaced by fetchRemoteIds; it is
     * forwarded to the next screen as "brand_key".
     */
    protected BrandList.Brand brand;
    protected SpList.Sp sp;
    protected StbList.Stb stb;
    /**
     * Stays null until an IR data request succeeds; getSaveData returns null before that.
     */
    protected AlloneSaveData saveData;
    private int areaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tv_remote_control);

        // The field's current value is the fallback, so a fresh activity with no "areaId" extra
        // keeps 0.
        areaId = getIntent().getIntExtra("areaId", areaId);
        brand = (BrandList.Brand) getIntent().getSerializableExtra("brand_key");
        sp = (SpList.Sp) getIntent().getSerializableExtra("splist_sp_key");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取一个品牌的所有遥控器ID
     *
     * @param isScope true：表示使用Scope模式，false：表示使用商户模式
     * @param type    deviceType
     */
    public void fetchRemoteIds(boolean isScope, int type, int brandId, SpList.Sp selectedSp, int areaId, BrandList.Brand selectedBrand) {
        // The dialog stays up until an SDK callback, or the empty-ID check in loadIrData,
        // dismisses it.
        showDialog();
        // These fields are read later in loadIrData's callback, so they must be set before the
        // request goes out.
        this.areaId = areaId;
        sp = selectedSp;
        brand = selectedBrand;
        // The operator query is used only when type is 1 and isScope is false; with no operator
        // selected the spId sent is 0. Every other case queries by the country code saved for uid.
        if (type == 1 && !isScope) {// 获取运营商数据
            KookongSDK.getAllRemoteIds(type, brandId, sp == null ? 0 : sp.spId, areaId, new IRequestResult<RemoteList>() {

                @Override
                public void onSuccess(String s, RemoteList remoteList) {
                    loadIrData(remoteList, brandId, type);
                }

                @Override
                public void onFail(Integer integer, String msg) {
                    dismissDialog();
                }
            });
        } else {// 使用Scope获取自定义的数据
            KookongSDK.getAllRemoteIds(type, brandId, AcStatePreferences
                    .getCountryCode(uid), new IRequestResult<RemoteList>() {

                @Override
                public void onSuccess(String s, RemoteList remoteList) {
                    loadIrData(remoteList, brandId, type);
                }

                @Override
                public void onFail(Integer integer, String msg) {
                    dismissDialog();
                }
            });
        }
    }

    // 根据拿到的遥控器id加载遥控器数据
    private void loadIrData(RemoteList remoteList, int brandId, int type) {
        final List<Integer> ids = remoteList.rids;
        // A null or empty ID list ends the flow with an error toast, and no IR request is made.
        if (ids == null || ids.size() <= 0) {
            dismissDialog();
            ToastUtil.showToast(R.string.allone_error_data_tip);
            return;
        }
        // The joined string is used both as the IR request id and, below, as the key for sorting
        // the returned list.
        String id = IrKeySplitter.joinFids(ids, 0);
        KookongSDK.getIRDataById(id, type, CommonUtil2.getLanguageCode(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {

            @Override
            public void onSuccess(String msg, IrDataList irDataList) {
                dismissDialog();
                // Records the inputs of this query, with 0 for the operator id and type when none
                // is selected, so the next screen receives them with the IR data.
                saveData = new AlloneSaveData();
                saveData.setAreaId(areaId);
                saveData.setBrandId(brandId);
                saveData.setSpId(sp == null ? 0 : sp.spId);
                saveData.setSpType(sp == null ? 0 : sp.type);
                saveData.setCountryCode(AcStatePreferences.getCountryCode(uid));
                // The hook runs before startRemoteControl, so an override sees saveData before the
                // new screen is launched.
                onSaveDataReady(saveData);
                String fid = id;
                List<IrData> list = DeviceTypeUtil2.sortIrDataList(fid, irDataList.getIrDataList());
                startRemoteControl(list, type, sp, brand, ids);
            }

            @Override
            public void onFail(Integer errCode, String msg) {
                dismissDialog();
                ToastUtil.showToast(R.string.allone_error_data_tip);

            }

        });
    }

    protected void startRemoteControl(List<IrData> irDataList, int deviceType, SpList.Sp selectedSp, BrandList.Brand selectedBrand, List<Integer> ids) {
        Intent intent;
        // Only a device of type 150 goes to the match screen, which also receives stb. A null
        // device or any other type opens RemoteControlActivity.
        if (device != null && device.getDeviceType() == 150) {
            intent = new Intent(this, MixPadGGLRemoteControlMatchActivity.class);
            intent.putExtra("splist_stb_key", stb);// STB
        } else {
            intent = new Intent(this, RemoteControlActivity.class);
        }
        intent.putExtra("device", device);
        // deviceType here is the category used for the SDK query; it is mapped back to a device
        // type for the extra.
        int type = DeviceTypeUtil2.getDeviceTypeFromCategory(deviceType);
        intent.putExtra("all_one_data", (Serializable) irDataList);
        intent.putExtra("deviceType", type);
        intent.putExtra("all_one_save_data", saveData);
        // The cast requires the ID list to be an ArrayList; any other List type would throw
        // ClassCastException.
        intent.putIntegerArrayListExtra("all_one_remote_ids", (ArrayList<Integer>) ids);
        // The operator and brand extras are left out when null, so the receiver finds the key
        // absent rather than mapped to null.
        if (selectedSp != null) {
            intent.putExtra("splist_sp_key", selectedSp);
        }
        if (selectedBrand != null) {
            intent.putExtra("brand_key", selectedBrand);
        }
        startActivity(intent);
    }

    /**
     * Empty hook called once per successful IR load, just before the control screen starts.
     */
    protected void onSaveDataReady(AlloneSaveData saveData) {
    }

    public AlloneSaveData getSaveData() {
        return saveData;
    }

}
