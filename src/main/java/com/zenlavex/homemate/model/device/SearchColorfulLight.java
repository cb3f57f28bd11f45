/*
 * Finds colorful lights on the local network by running a gateway search over Wi-Fi and matching
 * each found gateway against stored devices. startsSearchColorfulLight either launches the search
 * or, when not on Wi-Fi, reports an error code at once. Results arrive asynchronously in onSearch
 * and go to the registered listener. Set the listener before starting, because both paths drop
 * their result when it is null.
 */
package com.zenlavex.homemate.model.device;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchColorfulLight {

    private Context mContext;

    private SearchGateway mSearchGateway;

    private OnSearchColorfulLightListener mOnSearchColorfulLightListener;

    public SearchColorfulLight(Context context) {
        mContext = context;
    }

    public void startsSearchColorfulLight() {
        // When not on Wi-Fi, code 316 is reported, replaced by 319 when NetUtil reports no network
        // at all; with no listener set, nothing is reported.
        if (NetUtil.isWifi(mContext)) {
            initSearchGateway();
            mSearchGateway.search();
        } else {
            if (mOnSearchColorfulLightListener != null) {
                int result = 316;
                if(!NetUtil.isNetworkEnable(mContext)){
                    result = 319;
                }
                mOnSearchColorfulLightListener.onSearchFail(result);
            }
        }
    }

    public void stopSearchColorfulLight() {
        if (mSearchGateway != null) {
            mSearchGateway.stopSearch();
        }
    }

    /**
     * The SearchGateway is created once and reused, so repeated starts share one instance, and
     * stopSearchColorfulLight has something to stop only after a Wi-Fi start.
     */
    private void initSearchGateway() {
        if (mSearchGateway == null) {
            mSearchGateway = new SearchGateway(mContext) {

                @Override
                public void onSearch(List<GatewayInfo> gatewayInfos) {
                    List<Device> devices = new ArrayList<>();
                    // Each gateway is looked up by uid and model, and gateways with no stored
                    // device or another device type are skipped. An empty or null input still
                    // delivers an empty list.
                    if (CollectionUtils.isNotEmpty(gatewayInfos)) {
                        for (GatewayInfo gatewayInfo : gatewayInfos) {
                            Device device = DeviceDao.getInstance().selDeviceByUidAndModel(gatewayInfo.uid, gatewayInfo.model);
                            // 116: colorful light device type
                            if (device != null && device.getDeviceType() == 116) {
                                devices.add(device);
                            }
                        }
                    }

                    if (mOnSearchColorfulLightListener != null) {
                        mOnSearchColorfulLightListener.onSearchedColorfulLights(devices);
                    }
                }
            };
        }
    }

    public void setOnSearchColorfulLightListener(OnSearchColorfulLightListener onSearchColorfulLightListener) {
        mOnSearchColorfulLightListener = onSearchColorfulLightListener;
    }

    public interface OnSearchColorfulLightListener {

        /**
         * 搜索返回方法
         */
        void onSearchedColorfulLights(List<Device> devices);

        /**
         * 搜索失败
         *
         * @param error 错误码
         */
        void onSearchFail(int error);
    }
}
