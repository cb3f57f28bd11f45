/*
 * Runs a local network search for hubs and hands each batch of found hubs to a listener, without
 * judging binding itself. check() builds the searcher on first use and starts it, and
 * cancelCheck() stops it only if check() has created it. The searcher's callback reads the
 * listener field when results arrive, so the listener can be set before or after check().
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.List;

/**
 * @see OnCheckHubBindListener
 */

public class CheckHubBind {

    private Context context;
    private SearchGateway searchGateway;
    private OnCheckHubBindListener onCheckHubBindListener;


    public CheckHubBind(Context context) {
        this.context = context;
    }

    /**
     * 检查集成搜到的主机是否与本机已绑定。
     */
    public void check() {
        MyLogger.kLog().d();
        initSearchGateway();
        searchGateway.search();
    }

    /**
     * 中断本机集成主机是否已绑定的检查。
     */
    public void cancelCheck() {
        MyLogger.kLog().w("Cancel check hub bind.");
        if (searchGateway != null) {
            searchGateway.stopSearch();
        }
    }


    /**
     * The searcher is built only once, so repeated check() calls restart the same instance rather
     * than creating parallel searches.
     */
    private void initSearchGateway() {
        if (searchGateway == null) {
            searchGateway = new SearchGateway(context) {

                @Override
                public void onSearch(List<GatewayInfo> gatewayInfos) {
                    // Results that arrive while no listener is set are dropped.
                    if (onCheckHubBindListener != null) {
                        onCheckHubBindListener.onLocalHubs(gatewayInfos);
                    }
                }
            };
        }
    }

    public void setOnCheckHubBindListener(OnCheckHubBindListener onCheckHubBindListener) {
        this.onCheckHubBindListener = onCheckHubBindListener;
    }

    public interface OnCheckHubBindListener {
        /**
         * @param gatewayInfos 本机搜到的主机，
         */
        void onLocalHubs(List<GatewayInfo> gatewayInfos);
    }
}
