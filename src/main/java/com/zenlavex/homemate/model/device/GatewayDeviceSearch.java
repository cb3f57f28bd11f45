package com.zenlavex.homemate.model.device;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds which of the local devices are on the phone's LAN: searches the gateways there (UDP and
 * mDNS, SearchGateway) and reports every stored device of a gateway that answered.
 */
public class GatewayDeviceSearch {
    /** The phone is on no LAN (neither Wi-Fi nor ethernet), so nothing can be searched. */
    public static final int ERROR_NO_LAN = 319;

    private final Context context;
    private SearchGateway searchGateway;
    private SearchCallback callback;

    public interface SearchCallback {
        /** Devices of the gateways found, possibly none; called on the search thread. */
        void onDevicesFound(List<Device> devices);

        void onSearchError(int errorCode);
    }

    public GatewayDeviceSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public void startSearch() {
        int networkType = NetworkUtil.getNetworkType(context);
        if (networkType != NetworkUtil.NETWORK_WIFI && networkType != NetworkUtil.NETWORK_ETHERNET) {
            MyLogger.commLog().w("GatewayDeviceSearch: no LAN, networkType:" + networkType);
            SearchCallback current = callback;
            if (current != null) {
                current.onSearchError(ERROR_NO_LAN);
            }
            return;
        }
        if (searchGateway == null) {
            searchGateway = new SearchGateway(context) {
                @Override
                public void onSearch(List<GatewayInfo> gatewayInfos) {
                    onGatewaysFound(gatewayInfos);
                }
            };
        }
        searchGateway.search();
    }

    private void onGatewaysFound(List<GatewayInfo> gatewayInfos) {
        List<Device> devices = new ArrayList<>();
        if (gatewayInfos != null) {
            for (GatewayInfo gatewayInfo : gatewayInfos) {
                List<Device> gatewayDevices = DeviceDao2.getInstance().queryByUid(gatewayInfo.uid);
                if (gatewayDevices != null) {
                    devices.addAll(gatewayDevices);
                }
            }
        }
        MyLogger.commLog().d("GatewayDeviceSearch: " + devices.size() + " devices on the LAN");
        SearchCallback current = callback;
        if (current != null) {
            current.onDevicesFound(devices);
        }
    }
}
