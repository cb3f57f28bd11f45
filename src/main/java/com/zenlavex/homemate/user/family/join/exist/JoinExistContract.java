/*
 * Pairs the presenter operations for joining an existing family with the view callbacks that
 * return the QR lookup outcome.
 */
package com.zenlavex.homemate.user.family.join.exist;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.UiView;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.model.family.FamilyCallback;

public interface JoinExistContract {
    /**
     * Operations the join screen calls: local-network search with its own callback, and QR family
     * lookup, plus cancel and teardown.
     */
    interface JoinExistPresenterApi extends BaseMarker {
        /**
         * 初始化查询家庭信息的请求及其回调
         */
        void initFamilyInfoListener();

        /**
         * 注销所有的监听器, 一般放在 onDestroy 中调用
         */
        void destroy();

        /**
         * 取消获取 familyList 请求
         */
        void cancelRequest();

        /**
         * 通过局域网搜索家庭
         */
        void searchFamilyByWifi(FamilyCallback callback);

        /**
         * 通过二维码查询家庭信息, 所有的业务回调监听通过 view 调用
         */
        void queryFamilyByQrCode(String familyId);

        /**
         * 初始化搜索家庭的工具类
         */
        void initLoader();
    }


    /**
     * onFamilyFound receives the family from a successful QR lookup; onError receives the result
     * code of a failed one.
     */
    interface JoinExistView extends UiView {
        void onFamilyFound(Family family);

        void onError(int result);
    }
}
