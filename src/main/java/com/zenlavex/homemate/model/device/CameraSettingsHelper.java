/*
 * Finds cameras on the local network: startSearch runs a GatewaySearch when WiFi is connected, and
 * when it finishes each found gateway is looked up by uid and model in DeviceDao2, keeping only
 * stored devices whose type is 116. The list, possibly empty, goes to the SearchCallback's
 * onDevicesFound, and without WiFi the callback gets onSearchError instead. setCallback should
 * come before startSearch, since the callback field is read only when results or errors arrive.
 */
package com.zenlavex.homemate.model.device;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.searchgateway.GatewaySearch;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraSettingsHelper {

    private Context context;
    private GatewaySearch searcher;
    private SearchCallback callback;

    public CameraSettingsHelper(Context context) {
        this.context = context;
    }

    private void initSearcher() {
        // The searcher is made once and reused, so repeated startSearch calls drive the same
        // GatewaySearch and stopSearch can reach it.
        if (searcher != null) return;
        searcher = new GatewaySearch(context) {
            @Override
            public void onSearchFinished(List<GatewayInfo> gatewayInfos) {
                List<Device> cameras = new ArrayList<>();
                if (CollectionUtil.isNotEmptyCollection(gatewayInfos)) {
                    for (GatewayInfo info : gatewayInfos) {
                        Device device = DeviceDao2.getInstance().findByUidAndModel(info.uid, info.model);
                        if (device != null && device.getDeviceType() == 116) {
                            cameras.add(device);
                        }
                    }
                }

                if (callback != null) {
                    callback.onDevicesFound(cameras);
                }
            }
        };
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public void startSearch() {
        if (NetworkUtil.isWifiConnected(context)) {
            initSearcher();
            searcher.startSearch();
        } else {
            MyLogger.kLog().i("没有连接WiFi或者以太网");
            if (callback != null) {
                // Code 10316 is sent when some network is available but WiFi is not, and 10319
                // when there is no network at all.
                int errorCode = NetworkUtil.isNetworkAvailable(context) ?
                        10316 : 10319;
                callback.onSearchError(errorCode);
            }
        }
    }

    public void stopSearch() {
        if (searcher != null) {
            searcher.stopSearch();
        }
    }

    public interface SearchCallback {
        void onSearchError(int errorCode);

        void onDevicesFound(List<Device> cameras);
    }
}
