// Stand-in for the Kookong IR SDK (com.hzy.tvmao, vendor jar, not served): only the members the app calls.
package com.hzy.tvmao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.seldeno.api.GetAcIrByCmd;
import com.seldeno.api.GetAcStatus;
import com.seldeno.api.GetDefaultACStatus;
import com.seldeno.app.data.AcIr;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.City;
import com.seldeno.app.data.CountryInfo;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;

import java.util.List;

/**
 * Keeps the channel (TV programme) server URL that the app learns from its host lookup. Until one
 * is set, the URL points at this machine.
 * <p>
 * The IR code library of the real SDK lives on the Kookong cloud, which is not part of this
 * build: init only records the app key. The air-conditioner state queries go through the SDK's
 * request classes in the tree (com.seldeno.api), which report onFail when the server cannot be
 * reached; every other query answers, on the main thread, onFail(ERROR_NETWORK, ...) as the SDK
 * does when its server cannot be reached.
 */
public class KookongSDK {
    /** Error code of the SDK for "client network not connected or server unreachable". */
    public static final int ERROR_NETWORK = 700;

    private static final String DEFAULT_CHANNEL_URL = "http://127.0.0.1/";
    private static volatile String channelUrl = DEFAULT_CHANNEL_URL;
    private static volatile String appKey;
    private static volatile String source;
    private static volatile Context context;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static String getChannelUrl() {
        return channelUrl;
    }

    /** Forgets the channel URL learnt from the last host, e.g. before logging in to another one. */
    public static void resetChannelUrl() {
        channelUrl = DEFAULT_CHANNEL_URL;
    }

    public static void setChannelUrl(String url) {
        if (url != null && url.length() > 0) {
            channelUrl = url;
        }
    }

    /** Records the app key; false when the key is empty. */
    public static boolean init(Context context, String sdkName, String key, String area) {
        appKey = key;
        source = sdkName;
        KookongSDK.context = context == null ? null : context.getApplicationContext();
        return context != null && key != null && key.length() > 0;
    }

    public static String getAppKey() {
        return appKey;
    }

    /** The name the app registered under at init. */
    public static String getSource() {
        return source;
    }

    /** The client kind the requests are signed for. */
    public static String getAPPID() {
        return "android";
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isInitialized() {
        return appKey != null && appKey.length() > 0;
    }

    private static <T> void unreachable(final IRequestResult<T> result) {
        if (result == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                result.onFail(ERROR_NETWORK, "Kookong server is not reachable");
            }
        });
    }

    public static void getCountry(String language, IRequestResult<List<CountryInfo>> result) {
        unreachable(result);
    }

    public static void getCity(String province, String city, String subCity, IRequestResult<City> result) {
        unreachable(result);
    }

    public static void getAreaId(String province, String city, String subCity, IRequestResult<Integer> result) {
        unreachable(result);
    }

    public static void getOperaters(int areaId, IRequestResult<SpList> result) {
        unreachable(result);
    }

    public static void getIPTV(int spId, IRequestResult<StbList> result) {
        unreachable(result);
    }

    public static void getBrandListFromNet(int deviceType, String language, IRequestResult<BrandList> result) {
        unreachable(result);
    }

    public static void getAllRemoteIds(int deviceType, int brandId, String language, IRequestResult<RemoteList> result) {
        unreachable(result);
    }

    public static void getAllRemoteIds(int deviceType, int brandId, int spId, int areaId,
                                       IRequestResult<RemoteList> result) {
        unreachable(result);
    }

    public static void getIRDataById(String fileId, int deviceType, String language, IRequestResult<IrDataList> result) {
        unreachable(result);
    }

    /** Sends the request through the SDK's request classes; the caller may cancel it with cancelRequest(). */
    public static GetDefaultACStatus getDefaultACStatus(String fileId, IRequestResult<ACStateV2> result) {
        GetDefaultACStatus request = new GetDefaultACStatus();
        request.setRid(fileId);
        request.request(result);
        return request;
    }

    public static GetAcStatus getACStatus(String remoteIndex, String ext, IRequestResult<ACStateV2> result) {
        GetAcStatus request = new GetAcStatus();
        request.setRid(remoteIndex);
        request.setDeviceId(ext);
        request.request(result);
        return request;
    }

    public static void saveACStatus(String ext, String jsonData, IRequestResult<String> result) {
        unreachable(result);
    }

    public static GetAcIrByCmd getACIrByCmd(String fileId, String cmd, String jsonStr, int save, String ext,
                                            IRequestResult<AcIr> result) {
        GetAcIrByCmd request = new GetAcIrByCmd();
        request.setRid(fileId);
        request.setCmd(cmd);
        request.setValue(jsonStr);
        request.setSave(save);
        request.setDeviceId(ext);
        request.request(result);
        return request;
    }
}
