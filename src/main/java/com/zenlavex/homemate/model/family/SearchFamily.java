/*
 * Finds families on the local network in two stages. On Wi-Fi, a SearchGateway scan collects
 * gateway uids, and its onSearch callback passes them to a SearchFamilyInLAN request. That
 * request's families or failure code are then forwarded to the registered OnSearchFamilyListener.
 * Both helpers are created lazily on first use and reused by later searches. Off Wi-Fi no scan
 * starts, and the listener gets an immediate failure code instead.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:搜索家庭信息<br/>
 */
public class SearchFamily {

    private Context mContext;
    private SearchGateway mSearchGateway;
    private SearchFamilyInLAN mSearchFamilyInLAN;
    private OnSearchFamilyListener mOnSearchFamilyListener;

    public SearchFamily(Context context) {
        mContext = context;
    }

    /**
     * The LAN request is built before the Wi-Fi check so that mSearchFamilyInLAN already exists
     * when the gateway scan's onSearch callback uses it.
     */
    public void searchFamily() {
        initSearchFamilyInLAN();
        if (NetUtil.isWifi(mContext)) {
            initSearchGateway();
            mSearchGateway.search();
        } else {
            if (mOnSearchFamilyListener != null) {
                // Off Wi-Fi the code is 316, replaced by 319 when no network is enabled at all.
                // Without a listener the failure is silent.
                int result = 316;
                if (!NetUtil.isNetworkEnable(mContext)) {
                    result = 319;
                }
                mOnSearchFamilyListener.onSearchFail(result);
            }
        }
    }

    /**
     * Can be called before any search; it only stops helpers that have already been created.
     */
    public void stopSearchFamily() {
        if (mSearchGateway != null) {
            mSearchGateway.stopSearch();
        }
        if (mSearchFamilyInLAN != null) {
            mSearchFamilyInLAN.stopProcessResult();
        }
    }

    private void initSearchGateway() {
        if (mSearchGateway == null) {
            mSearchGateway = new SearchGateway(mContext) {
                @Override
                public void onSearch(List<GatewayInfo> gatewayInfos) {
                    // A null or empty scan result still sends a LAN request, with an empty uid
                    // list.
                    List<String> uids = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(gatewayInfos)) {
                        for (GatewayInfo gatewayInfo : gatewayInfos) {
                            uids.add(gatewayInfo.uid);
                        }
                    }
                    mSearchFamilyInLAN.searchFamily(uids);
                }
            };
        }
    }

    private void initSearchFamilyInLAN() {
        if (mSearchFamilyInLAN == null) {
            // Anonymous subclass that forwards parsed families and the failing event's result code
            // to whichever listener is set when the callback fires.
            mSearchFamilyInLAN = new SearchFamilyInLAN() {
                @Override
                protected void onSearchedFamilies(List<Family> families) {
                    if (mOnSearchFamilyListener != null) {
                        mOnSearchFamilyListener.onSearchedFamilies(families);
                    }
                }

                @Override
                protected void onMainThreadFailResult(BaseEvent event) {
                    MyLogger.kLog().w("Fail:" + event);
                    if (mOnSearchFamilyListener != null) {
                        mOnSearchFamilyListener.onSearchFail(event.getResult());
                    }
                }
            };
        }
    }

    /**
     * May be set before or after searchFamily, because each callback reads the field at the moment
     * it fires.
     */
    public void setOnSearchFamilyListener(OnSearchFamilyListener onSearchFamilyListener) {
        mOnSearchFamilyListener = onSearchFamilyListener;
    }


}
