/*
 * A thin static layer over KookongSDK for infrared remote data: SDK setup, air-conditioner state,
 * code lookup by command, area and country lookups, brand and remote listings, code sets,
 * set-top-box operators and IPTV lists. initSdk has to succeed before the other calls are useful,
 * and it uses the application context from BaseApi. Some methods hand the caller's callback
 * straight to the SDK. Others wrap it in an adapter that forwards onSuccess and onFail unchanged.
 * Only getCountryList checks that callback for null.
 */
package com.zenlavex.homemate.api;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.seldeno.app.data.AcIr;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.CountryInfo;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;

import java.util.List;

/**
 * 红外API
 */
public class SeldenoApi extends BaseApi {
    /**
     * Fixed client name sent to KookongSDK.init on every initialization.
     */
    private static final String sdkName = "sdk_android";

    /**
     * 初始化
     *
     * @param userName  userName
     * @param appSecret appSecret
     * @return 初始化是否成功
     */
    public static boolean initSdk(String userName, String appSecret) {
        // Returns the SDK's own success flag, so a false result means setup did not complete.
        return KookongSDK.init(appContext, sdkName, userName, appSecret);
    }

    /**
     * 保存空调状态
     *
     * @param appKey   开发者注册平台上的appkey
     * @param soFileId 设备本地识别码
     * @param listener 返回成功或者失败
     */
    public static void saveAcStatus(String appKey, String soFileId, IRequestResult<String> listener) {
        // The callback is handed to the SDK directly, with no adapter, so any null check is left
        // to the SDK.
        KookongSDK.saveACStatus(appKey, soFileId, listener);
    }

    /**
     * 查询空调状态
     *
     * @param appKey   开发者注册平台上的appkey
     * @param soFileId 设备本地识别码
     * @param listener 返回空调状态
     */
    public static void getAcStatus(String appKey, String soFileId, IRequestResult<ACStateV2> listener) {
        KookongSDK.getACStatus(appKey, soFileId, listener);
    }

    /**
     * 查询空调默认状态
     *
     * @param appKey   开发者注册平台上的appkey
     * @param listener 返回空调状态
     */
    public static void getDefaultAcStatus(String appKey, IRequestResult<ACStateV2> listener) {
        KookongSDK.getDefaultACStatus(appKey, listener);
    }

    /**
     * 根据控制状态得到控制码
     *
     * @param appKey   开发者注册平台上的appkey
     * @param soFileId 设备本地识别码
     * @param irMid    匹配id
     * @param key      具体操作
     * @param value    具体操作值
     * @param listener 返回控制码
     */
    public static void getAcIrByCommand(String appKey, String soFileId, String irMid, int key, String value, IRequestResult<AcIr> listener) {
        KookongSDK.getACIrByCmd(appKey, soFileId, irMid, key, value, listener);
    }

    /**
     * 根据地址得到该地的id
     *
     * @param appKey   开发者注册平台上的appkey
     * @param country  国家码
     * @param province 省/州码
     * @param listener 返回地区id
     */
    public static void getAreaId(String appKey, String country, String province, IRequestResult<Integer> listener) {
        // The adapter forwards both outcomes unchanged and calls the listener without a null
        // check, so the listener must not be null.
        KookongSDK.getAreaId(appKey, country, province, new IRequestResult<Integer>() {
            @Override
            public void onSuccess(String msg, Integer integer) {
                listener.onSuccess(msg, integer);
            }

            @Override
            public void onFail(Integer error, String msg) {
                listener.onFail(error, msg);
            }
        });
    }

    /**
     * 获取国家列表
     *
     * @param appKey   开发者注册平台上的appkey
     * @param listener 返回国家列表
     */
    public static void getCountryList(String appKey, final IRequestResult<List<CountryInfo>> listener) {
        KookongSDK.getCountry(appKey, new IRequestResult<List<CountryInfo>>() {
            @Override
            public void onSuccess(String msg, List<CountryInfo> list) {
                // The only adapter here that tolerates a null listener: results are simply
                // discarded in that case.
                if (listener != null) {
                    listener.onSuccess(msg, list);
                }
            }

            @Override
            public void onFail(Integer error, String msg) {
                if (listener != null) {
                    listener.onFail(error, msg);
                }
            }
        });
    }

    /**
     * 查询设备品牌列表
     *
     * @param deviceType 设备类型
     * @param appKey     开发者注册平台上的appkey
     * @param listener   返回品牌列表
     */
    public static void getBrandList(int deviceType, String appKey, IRequestResult<BrandList> listener) {
        // Brands are fetched from the network for the given device type, and the listener is
        // required.
        KookongSDK.getBrandListFromNet(deviceType, appKey, new IRequestResult<BrandList>() {
            @Override
            public void onSuccess(String msg, BrandList brandList) {
                listener.onSuccess(msg, brandList);
            }

            @Override
            public void onFail(Integer error, String msg) {
                listener.onFail(error, msg);
            }
        });
    }

    /**
     * 查询指定品牌下的设备id列表
     */
    public static void getAllRemoteIds(int deviceType, int brandId, int pageIndex, int limitPerPage, IRequestResult<RemoteList> listener) {
        // Paged variant: pageIndex and limitPerPage select the slice of remote ids returned.
        KookongSDK.getAllRemoteIds(deviceType, brandId, pageIndex, limitPerPage, new IRequestResult<RemoteList>() {
            @Override
            public void onSuccess(String msg, RemoteList data) {
                listener.onSuccess(msg, data);
            }

            @Override
            public void onFail(Integer error, String msg) {
                listener.onFail(error, msg);
            }
        });
    }

    /**
     * 查询对应区域下的设备id列表
     *
     * @param deviceType  设备类型
     * @param brandId     品牌Id
     * @param regionCode  区域ID
     * @param listener    返回列表
     */
    public static void getAllRemoteIdsByRegion(int deviceType, int brandId, String regionCode, IRequestResult<RemoteList> listener) {
        // Region variant of the same SDK call, selected by overload through the String regionCode.
        KookongSDK.getAllRemoteIds(deviceType, brandId, regionCode, new IRequestResult<RemoteList>() {
            @Override
            public void onSuccess(String msg, RemoteList data) {
                listener.onSuccess(msg, data);
            }

            @Override
            public void onFail(Integer error, String msg) {
                listener.onFail(error, msg);
            }
        });
    }

    /**
     * 获取控制数据
     *
     * @param appKey        开发者注册平台上的appkey
     * @param controlDataId 控制码对应标识
     * @param listener      返回码组
     */
    public static void getIrData(String appKey, int controlDataId, IRequestResult<IrDataList> listener) {
        // Uses getIrDataById with an empty brand id.
        getIrDataById(appKey, controlDataId, "", listener);
    }

    /**
     * 获取控制数据
     *
     * @param appKey        开发者注册平台上的appkey
     * @param controlDataId 控制码对应标识
     * @param brandId       品牌id
     * @param listener      返回码组
     */
    public static void getIrDataById(String appKey, int controlDataId, String brandId, IRequestResult<IrDataList> listener) {
        KookongSDK.getIRDataById(appKey, controlDataId, brandId, new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String msg, IrDataList irDataList) {
                listener.onSuccess(msg, irDataList);
            }

            @Override
            public void onFail(Integer error, String msg) {
                // 获取控制码不成功
                listener.onFail(error, msg);
            }
        });
    }

    /**
     * 查询机顶盒运营商列表
     *
     * @param stbId       区域id
     * @param requestList 返回运营商列表
     */
    public static void getOperators(int stbId, IRequestResult<SpList> requestList) {
        // The value passed here is named stbId but is documented as an area id; it is handed to
        // getOperaters as is.
        KookongSDK.getOperaters(stbId, new IRequestResult<SpList>() {
            @Override
            public void onSuccess(String msg, SpList spList) {
                requestList.onSuccess(msg, spList);
            }

            @Override
            public void onFail(Integer error, String msg) {
                requestList.onFail(error, msg);
            }
        });
    }

    public static void getIptvList(int spId, IRequestResult<StbList> listener) {
        // Lists IPTV set-top boxes for an operator id, which can come from a getOperators result.
        // Like the other adapters, it calls the listener without a null check.
        KookongSDK.getIPTV(spId, new IRequestResult<StbList>() {
            @Override
            public void onSuccess(String msg, StbList stbList) {
                listener.onSuccess(msg, stbList);
            }

            @Override
            public void onFail(Integer error, String msg) {
                listener.onFail(error, msg);
            }
        });
    }
}
