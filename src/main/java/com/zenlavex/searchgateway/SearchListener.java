package com.zenlavex.searchgateway;

import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.List;

/**
 * 搜索网关
 */
public interface SearchListener {

    /**
     * UDP广播搜索网关
     *
     * @param result 网关
     */
    void onUdpSearch(GatewayInfo result);

    /**
     * UDP广播搜索结果
     *
     * @param gatewayInfos 网关
     */
    void onUdpSearchResult(List<GatewayInfo> gatewayInfos);

}
