/*
 * Tallies how many remote code IDs KookongSDK offers for each country, device type and brand, then
 * logs the totals. A background thread seeds the country list and starts a chain of callbacks.
 * nextCountry calls nextBrand, which calls loadBrandsForDeviceType, then fetchRemoteIds, then
 * handleRemoteList, which returns to nextBrand, nextOperator or nextStb. Each step issues at most
 * one request and returns, so progress is driven by SDK callbacks and shared fields. The brands,
 * sps and stbs lists, the current sp and stb, and deviceTypeIndex record where to resume. When no
 * countries remain, printSummary adds up the stored counts and closes the progress dialog.
 */
package com.zenlavex.homemate.device.magiccube;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.CountryInfo;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MagicCubeCountInfoActivity extends BaseActivity{
    /**
     * Device types visited in this order for each country. deviceTypeIndex starts at -1, so the
     * first increment in nextBrand selects index 0.
     */
    private int[] deviceTypes = new int[]{5, 6, 58, 59, 7, 60};
    private int deviceTypeIndex = -1;
    private String countryCode = "US";
    /**
     * remoteIds keeps duplicates across brands, while uniqueRemoteIds does not; both sizes are
     * logged after each brand.
     */
    private List<Integer> remoteIds = new ArrayList<>();
    StbList.Stb stb;
    List<SpList.Sp> sps;
    SpList.Sp sp;
    List<BrandList.Brand> brands;// 当前设备类型的所有品牌
    List<StbList.Stb> stbs;
    private HashSet<Integer> uniqueRemoteIds = new HashSet<>();
    /**
     * Maps a type key, then a brand or operator name, to that entry's ID count, for the current
     * country only. It is copied into countsByCountry and cleared when the country finishes.
     */
    private Map<String, Map<String, Integer>> brandCountsByType = new HashMap<>();
    private Map<String, Map<String, Map<String, Integer>>> countsByCountry = new HashMap<>();
    private Map<String, String> countryNames = new HashMap<>();
    private List<String> countryCodes=new ArrayList<>();
    /**
     * Passed as the area or country id for operator, IPTV and operator remote-ID queries.
     */
    final int chinaCountryCode=510105;
    @BindView(R.id.tv_count)
    TextView tv_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magiccube_count_info);
        ButterKnife.bind(this);
        // onCreate already runs on the UI thread, so this shows the dialog immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
        // The thread only seeds the country data and starts the chain; later steps run in SDK
        // callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getResources();
                // Only one country is queued, with its display name kept in countryNames for the
                // log lines.
                String[] countryNamesArray = {"中国"};
                String[] countryCodesArray = {"CN"};
                countryCodes.addAll(Arrays.asList(countryCodesArray));
                CountryInfo countryInfo = new CountryInfo(countryCodesArray[0], countryNamesArray[0]);
                countryNames.put(countryInfo.getCountryCode(), countryInfo.getCountryName());
                nextCountry();
            }
        }).start();


    }

    /**
     * 开始下一个国家的万能遥控统计
     */
    private void nextCountry() {
        if (!CollectionUtil.isEmptyCollection(countryCodes)) {
            // Removing the head means each country is visited once. Resetting the index lets
            // nextBrand start again at the first device type.
            deviceTypeIndex = -1;
            countryCode = countryCodes.remove(0);
            MyLogger.hlog().e("==============================开始" + countryNames.get(countryCode) + "===============================================");
            nextBrand();
        } else {
            printSummary();
        }
    }

    /**
     * 获取一个国家一种设备类型的所有品牌
     *
     */
    private void loadBrandsForDeviceType(int deviceType) {
        MyLogger.hlog().v("==========开始获取deviceType为" + deviceType + "的品牌==========");
        // Type 32 lists operators instead of brands and continues with nextOperator. All other
        // types load brands by remote category and the current country code.
        if (deviceType == 32) {
            KookongSDK.getOperaters(chinaCountryCode, new IRequestResult<SpList>() {

                @Override
                public void onSuccess(String s, SpList spList) {
                    sps = spList.spList;
                    nextOperator();
                }

                @Override
                public void onFail(Integer integer, String s) {

                }
            });
        } else {
            KookongSDK.getBrandListFromNet(DeviceTypeUtil2.getRemoteCategory(deviceType), countryCode, new IRequestResult<BrandList>() {
                @Override
                public void onSuccess(String msg, BrandList brandList) {
                    brands = brandList.brandList;
                    // With brands filled, nextBrand now takes the first brand rather than moving
                    // to the next type.
                    nextBrand();
                }

                @Override
                public void onFail(Integer errCode, String err) {
                    MyLogger.kLog().e("integer:" + errCode + ",s:" + err);
                }

            });
        }
    }

    /**
     * 获取一个品牌的所有遥控器ID
     *
     */
    public void fetchRemoteIds(int type, final String name, final int id, SpList.Sp sp_, int countryId, BrandList.Brand brand_) {
        // Type 1 queries by operator id and country id, with spId 0 when sp_ is null. Other types
        // query by brand and the current country code.
        if (type == 1) {// 获取运营商数据
            KookongSDK.getAllRemoteIds(type, id, sp_ == null ? 0 : sp_.spId, countryId, new IRequestResult<RemoteList>() {

                @Override
                public void onSuccess(String s, RemoteList remoteList) {
                    handleRemoteList(remoteList, name, id, type);
                }

                @Override
                public void onFail(Integer integer, String msg) {
                    MyLogger.hlog().e("error::::::::" + msg);
                }
            });
        } else {// 使用Scope获取自定义的数据
            KookongSDK.getAllRemoteIds(type, id, countryCode, new IRequestResult<RemoteList>() {

                @Override
                public void onSuccess(String s, RemoteList remoteList) {
                    handleRemoteList(remoteList, name, id, type);
                }

                @Override
                public void onFail(Integer integer, String msg) {
                    MyLogger.hlog().e("error::::::::" + msg);
                    // A failed brand is skipped and the chain moves on to the next brand.
                    nextBrand();
                }
            });
        }
    }

    private void handleRemoteList(RemoteList list, String name, int id, int deviceType) {
        List<Integer> ids = list.rids;
        remoteIds.addAll(ids);
        uniqueRemoteIds.addAll(ids);
        MyLogger.hlog().e("品牌" + name + ",码库" + ids.size() + "个," + remoteIds.size() + "," + uniqueRemoteIds.size());
        // Keys are the type as a string: the remote category for brands, or 1 for operators and
        // STBs.
        if (!brandCountsByType.containsKey(deviceType + "")) {
            Map<String, Integer> map = new HashMap<>();
            brandCountsByType.put(deviceType + "", map);
        }
        Map<String, Integer> map = brandCountsByType.get(deviceType + "");
        // Only the first count per name is kept. A repeated name is logged and not added, so it is
        // not counted twice in the summary, although its IDs still go into remoteIds.
        if (!map.containsKey(name)) {
            map.put(name, ids.size());
        } else {
            MyLogger.hlog().e("-----------------------------------------------");
        }
        // stb is checked before sp because both are set while walking an IPTV operator's STBs. A
        // set stb continues the STB list, a set sp continues the operators, and otherwise the
        // chain goes back to brands.
        if(stb!=null){
            nextStb();
        }else if(sp!=null){
            nextOperator();
        }else{
            nextBrand();
        }
    }

    /**
     * 开始获取下一个品牌
     */
    private void nextBrand() {
        // The loop acts as an if: it takes one brand, issues its request and returns, and
        // handleRemoteList calls back here for the next one.
        while (!CollectionUtil.isEmptyCollection(brands)) {
            int type = DeviceTypeUtil2.getRemoteCategory(deviceTypes[deviceTypeIndex]);
            BrandList.Brand brand = brands.remove(0);
            fetchRemoteIds(type, brand.cname, brand.brandId, null, 0, brand);
            return;
        }
        // Once brands are used up, the next type is loaded. For example, after index 5 (type 60)
        // the index becomes 6, equal to the array length, so the code falls through to finish the
        // country.
        deviceTypeIndex++;
        if (deviceTypeIndex < deviceTypes.length) {
            loadBrandsForDeviceType(deviceTypes[deviceTypeIndex]);
            return;
        }
        // The type 32 operator pass runs only when the current country code equals "CNN"; any
        // other code finishes the country here.
        if(countryCode.equals("CNN")){
            loadBrandsForDeviceType(32);
            return;
        }
        // The counts are copied before being cleared, so the stored map survives and the next
        // country starts empty.
        Map<String, Map<String, Integer>> maps = new HashMap<>();
        maps.putAll(brandCountsByType);
        brandCountsByType.clear();
        MyLogger.hlog().e("maps>>>>" + maps.size() + ",," + brandCountsByType.size());
        countsByCountry.put(countryCode, maps);
        nextCountry();
    }

    /**
     * 开始获取下一个运营商
     */
    private void nextOperator() {
        while (!CollectionUtil.isEmptyCollection(sps)) {
            sp = sps.remove(0);
            // Operators of type 1 first fetch their STB list and are counted per STB. Other
            // operators are queried directly with brand id 0.
            if (sp.type == 1) {
                KookongSDK.getIPTV(sp.spId, new IRequestResult<StbList>() {

                    @Override
                    public void onSuccess(String s, StbList stbList) {
                        stbs = stbList.stbList;
                        nextStb();
                    }

                    @Override
                    public void onFail(Integer integer, String msg) {

                    }
                });
            } else {
                fetchRemoteIds(1, sp.spName, 0, sp, chinaCountryCode, null);
            }
            return;
        }
        // Clearing sp makes later handleRemoteList calls route back to brands instead of
        // operators.
        sp=null;
        Map<String, Map<String, Integer>> maps = new HashMap<>();
        maps.putAll(brandCountsByType);
        brandCountsByType.clear();
        MyLogger.hlog().e("maps>1>>>" + maps.size() + ",," + brandCountsByType.size());
        countsByCountry.put(countryCode, maps);
        nextCountry();
    }

    /**
     * 开始获取下一个STB
     */
    private void nextStb() {
        while (!CollectionUtil.isEmptyCollection(stbs)) {
            stb = stbs.remove(0);
            // The key joins the operator and STB names with ":", so each STB gets its own entry in
            // the counts map.
            fetchRemoteIds(1, sp.spName + ":" + stb.bname, stb.bid, sp, chinaCountryCode, null);
            return;
        }
        // stb is cleared before returning to the operator list, so handleRemoteList no longer
        // routes to nextStb.
        stb=null;
        nextOperator();
    }

    /**
     * Adds every brand's count into its type total, each type into its country total, and each
     * country into the grand total; for example, brands with 3 and 4 IDs give a type total of 7.
     * The dialog is dismissed on the UI thread because this runs from a callback or the background
     * thread.
     */
    private void printSummary() {
        MyLogger.hlog().v("=================finish===================");
        int countryAmount = 0;
        for (Map.Entry<String, Map<String, Map<String, Integer>>> entry : countsByCountry.entrySet()) {
            String countryCode = entry.getKey();
            String countryName = countryNames.get(countryCode);
            int countryCount = 0;
            Map<String, Map<String, Integer>> maps = entry.getValue();
            for (Map.Entry<String, Map<String, Integer>> entry2 : maps.entrySet()) {
                String deviceType = entry2.getKey();
                int typeCount = 0;
                Map<String, Integer> map = entry2.getValue();
                for (Map.Entry<String, Integer> entry3 : map.entrySet()) {
                    typeCount = typeCount + entry3.getValue();
                }
                countryCount = countryCount + typeCount;
                MyLogger.hlog().v("deviceType:" + deviceType + " 有码库" + typeCount + "个");
            }
            MyLogger.hlog().v(countryName + " " + countryCode + "总个数:" + countryCount);
            countryAmount = countryAmount + countryCount;
        }
        MyLogger.hlog().v("总个数:" + countryAmount + "个");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });

    }

}
