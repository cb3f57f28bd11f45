/*
 * Lets the user pick an IPTV set-top box for the SP passed in the intent, then looks up remote IDs
 * for it. onCreate reads the SP, area and city from the intent and calls loadStbList. loadStbList
 * asks KookongSDK for that SP's boxes and shows their names. A tap stores the chosen box and calls
 * fetchRemoteIds. onSaveDataReady then replaces the area id with the intent's one if it is
 * positive.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AlloneSaveData;
import com.zenlavex.homemate.device.magiccube.BaseRemoteDataActivity;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置IPTV，基本原理跟STB一致
 */
public class IPTVListActivity extends BaseRemoteDataActivity {

    private SpList.Sp spData;
    private ListView listView;
    private int cityId;
    private int intentAreaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_iptv_list);
        isShouldFinish = true;
        listView = findViewById(R.id.stbList);
        // The "spData" extra is required, because spData.spId is read right after with no null
        // check.
        spData = (SpList.Sp) getIntent().getSerializableExtra("spData");
        // The default 0 is treated in onSaveDataReady as "no area given", so the save data keeps
        // its own area.
        intentAreaId = getIntent().getIntExtra("areaId", 0);
        cityId = getIntent().getIntExtra("cityId", 0);
        loadStbList(spData.spId);
    }

    private void loadStbList(int spId) {
        // The dialog opened here is closed in both onSuccess and onFail, so it never stays up
        // after the request ends.
        showDialog();
        KookongSDK.getIPTV(spId, new IRequestResult<StbList>() {
            @Override
            public void onSuccess(String msg, final StbList data) {
                dismissDialog();
                // 显示适配该SP的所有机顶盒列表
                final List<StbList.Stb> stbList = data.stbList;
                // Names are added in stbList order, so a row's position indexes the same box in
                // stbList.
                List<String> list = new ArrayList<>();
                for (StbList.Stb stb : stbList) {
                    list.add(stb.bname);
                }
                listView.setAdapter(new StbTextAdapter(list));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        StbList.Stb stb = stbList.get(position);
                        // The choice is kept in the inherited stb field before fetchRemoteIds
                        // runs.
                        IPTVListActivity.this.stb = stb;
                        //查询某个品牌某个STB的遥控器ID
                        fetchRemoteIds(false, 1, stb.bid, spData, cityId, null);
                    }
                });
            }

            @Override
            public void onFail(Integer code, final String msg) {
                ToastUtil.showToast(R.string.allone_error_data_tip);
                dismissDialog();
            }
        });
    }

    @Override
    protected void onSaveDataReady(AlloneSaveData saveData) {
        super.onSaveDataReady(saveData);
        // Only a positive intent area replaces the saved one: areaId 7 sets 7, while 0 leaves the
        // saved area as is.
        if (saveData != null && intentAreaId > 0) {
            MyLogger.hlog().e("areaId:::" + saveData.getAreaId() + "," + intentAreaId);
            saveData.setAreaId(intentAreaId);
        }
    }
}
