/*
 * Runs a gateway search and hands the list it finds to a listener. start creates one GatewaySearch
 * on first use and starts it, and cancel stops it.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.searchgateway.GatewaySearch;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.List;

/**
 * Searches for gateways and reports the results to the listener
 */
public class HubBindChecker {

    private GatewaySearch searcher;

    private Context context;

    private GatewayFoundListener listener;

    public HubBindChecker(Context context) {
        this.context = context;
    }


    public interface GatewayFoundListener {
        void onGatewaysFound(List<GatewayInfo> results);
    }

    /**
     * The searcher is created once and reused by each start, so cancel followed by start runs the
     * same object again.
     */
    private void ensureSearcher() {
        if (searcher != null) return;
        searcher = new GatewaySearch(context) {
            @Override
            public void onSearchFinished(List<GatewayInfo> gatewayInfos) {
                // The listener is read when the search finishes, so it can be set after start;
                // with no listener the results are dropped.
                if (listener != null)
                    listener.onGatewaysFound(gatewayInfos);
            }
        };
    }

    public void cancel() {
        MyLogger.kLog().w("Cancel check hub bind.");
        if (searcher != null)
            searcher.stopSearch();
    }

    public void start() {
        MyLogger.kLog().d();
        ensureSearcher();
        searcher.startSearch();
    }


    public void setListener(GatewayFoundListener listener) {
        this.listener = listener;
    }
}
