/*
 * Runs a pending-order lookup on a pool thread and reduces its outcome to one status code for
 * queryHVACMiniProgramOrderCallback, which only logs it. The code is HAD_ORDER or NO_ORDER on
 * success, 1 on a failed query, and the fixed code 100512 when the store tab is not to be shown,
 * in which case no request is made at all.
 */
package com.zenlavex.homemate.youzan;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NaviTabUtil;

import executor2.ThreadPoolManager;

/**
 * @Description : 暖通小程序订单查询
 */
public class HVACMiniProgramOrder {

    // 该用户有未支付的暖通小程序订单
    public static final int HAD_ORDER = 2;
    // 该用户无未支付的暖通小程序订单
    public static final int NO_ORDER = 3;

    public void queryHVACMiniProgramOrder(String userId) {
        ThreadPoolManager.getInstance().submitCommand(() -> {
            if (NaviTabUtil.shouldShowStoreTab(true)) {
                QueryPendingOrders queryPendingOrders = new QueryPendingOrders(userId, (returnCode, orderContInt) -> {
                    int result;
                    if (returnCode == 0) {
                        // Any count of 0 or below maps to NO_ORDER (3); for example, 3 pending
                        // orders gives HAD_ORDER (2).
                        result = (orderContInt > 0) ? HAD_ORDER : NO_ORDER;
                    } else {
                        // 查询暖通订单失败
                        result = 1;
                    }
                    queryHVACMiniProgramOrderCallback(result);
                });
                queryPendingOrders.startQueryPendingOrders();
            } else {
                // 不满足显示暖通商城Tab的条件
                queryHVACMiniProgramOrderCallback(100512);
            }
        });
    }

    public void queryHVACMiniProgramOrderCallback(int result) {
        MyLogger.wlog().i("暖通订单查询结果，result=" + result);
    }
}
