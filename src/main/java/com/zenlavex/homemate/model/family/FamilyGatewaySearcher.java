/*
 * Looks up the families that own the gateways on the local Wi-Fi. startSearch scans the LAN
 * through GatewaySearch, collects the uid of every gateway found and passes that list to a
 * FamilyListRequest. The request's family list or failure code then reaches the FamilyCallback
 * listener. Both helpers are created lazily on first use and reused by later searches. Without
 * Wi-Fi no scan runs and the listener gets an error code instead, and stopSearch halts both the
 * scan and the result handling.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.searchgateway.GatewaySearch;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

public class FamilyGatewaySearcher {

    private GatewaySearch gatewaySearch;
    private FamilyListRequest familyListRequest;
    private Context context;
    /**
     * Receives onFamiliesLoaded or onError; while it is null, every result and error is dropped.
     */
    private FamilyCallback listener;

    public FamilyGatewaySearcher(Context context) {
        this.context = context;
    }


    /**
     * Creates the request only once. Its overrides read the listener when the answer arrives, not
     * when the request was made, so a listener set later still gets the result.
     */
    private void ensureFamilyListCallback() {
        if (familyListRequest != null) {
            return;
        }
        familyListRequest = new FamilyListRequest() {

            @Override
            protected void onMainThreadFailResult(BaseEvent baseEvent) {
                MyLogger.kLog().w("Fail:" + baseEvent);
                if (listener != null) {
                    listener.onError(baseEvent.getResult());
                }
            }

            @Override
            protected void onFamilyListResult(List<Family> familyList) {
                if (listener != null) {
                    listener.onFamiliesLoaded(familyList);
                }
            }
        };
    }

    private void ensureGatewaySearch() {
        if (gatewaySearch != null) {
            return;
        }
        // Created only once; the scan callback below uses familyListRequest, which startSearch
        // creates first.
        gatewaySearch = new GatewaySearch(context) {
            @Override
            public void onSearchFinished(List<GatewayInfo> hosts) {
                //扫描完成之回调
                List<String> uids = new ArrayList<String>();
                // When no gateway is found, a request is still sent, with an empty uid list.
                if (CollectionUtils.isNotEmptyCollection(hosts)) {
                    for (GatewayInfo wifiDevice : hosts) {
                        uids.add(wifiDevice.uid);
                    }
                }
                familyListRequest.requestFamiliesByUids(uids);
            }
        };
    }

    public void startSearch() {
        // Must run before the scan starts, because onSearchFinished calls familyListRequest
        // directly.
        ensureFamilyListCallback();
        if (NetworkUtil.isWifiConnected(context)) {
            ensureGatewaySearch();
            gatewaySearch.startSearch();
        } else {
            if (listener != null) {
                int resultCode;
                // 10319 is reported when no network is up at all, and 10316 when a network is up
                // but it is not Wi-Fi.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    resultCode = 10319;
                } else {
                    resultCode = 10316;
                }
                listener.onError(resultCode);
            }
        }
    }

    public void stopSearch() {
        if (gatewaySearch != null) {
            gatewaySearch.stopSearch();
        }
        if (familyListRequest != null) {
            familyListRequest.stopProcessResult();
        }
    }

    public void setListener(FamilyCallback familyCallback) {
        listener = familyCallback;
    }
}
