/*
 * Wraps calls to the store's open API, each routed through YouZanProxyRequest: a method fills a
 * parameter map, pairs it with one of the endpoint constants and sends it, and the reply reaches
 * the caller's callback. The page-based coupon query first checks that the store tab is shown and
 * that the account has a phone, answering result 0 with null data otherwise, and starts
 * YouZanPhoneImport after a non-empty result. Two wrappers normalize numbers in the parsed data
 * before passing it on. The class keeps no state, so any instance will do.
 */
package com.zenlavex.homemate.youzan;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.JsonUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NaviTabUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * YouZanProxyBusiness 用于各种有赞后台相关调用的封装。
 */
public class YouZanProxyBusiness {

    /**
     * 卡券列表
     */
    public final static String COUPONS_URL = "https://open.youzanyun.com/api/youzan.ump.voucher.query/3.0.0";

    /**
     * Same address as COUPON_DETAILS_URL; both detail methods below send to this constant.
     */
    public static final String QUERY_COUPONS_DETAIL = "https://open.youzanyun.com/api/youzan.ump.voucheractivity.detail.query/3.0.0";

    /**
     * 查询卡券详情
     */
    public static final String COUPON_DETAILS_URL = "https://open.youzanyun.com/api/youzan.ump.voucheractivity.detail.query/3.0.0";
    /**
     * 会员信息
     */
    public final static String CUSTOMER_DETAIL_URL = "https://open.youzanyun.com/api/youzan.scrm.customer.detail.get/1.0.1";
    /**
     * 获取绑定open ——id
     */
    public final static String GET_OPENID_URL = "https://open.youzanyun.com/api/youzan.user.platform.get.yzopenid/1.0.0";


    /**
     * Sends coupon_id and coupon_type; the callback gets the status and data unchanged, without
     * number normalization.
     */
    public void requestCouponsDetail(String couponsId, String couponsType, YouZanProxyRequest.ProxyRequestCallback callback) {

        HashMap hashMap = new HashMap();
        hashMap.put("coupon_id", couponsId);
        hashMap.put("coupon_type", couponsType);

        YouZanProxyRequest youZanProxyRequest = new YouZanProxyRequest(QUERY_COUPONS_DETAIL, hashMap, callback);
        youZanProxyRequest.sendRequest();

    }

    public void requestYouZanCouponDetails(long ampId, YouZanProxyRequest.EnhancedProxyRequestCallback<Map<String, Object>> requestCallback) {
        HashMap hashMap = new HashMap();
        // The activity id goes into the body as a long number, not a string.
        hashMap.put("activity_id", ampId);


        YouZanProxyRequest youZanProxyRequest = new YouZanProxyRequest<Map<String, Object>>(QUERY_COUPONS_DETAIL,
                hashMap, new YouZanProxyRequest.EnhancedProxyRequestCallback<Map<String, Object>>() {
            @Override
            public void callback(int result, Map<String, Object> data, String rawData) {
                // Normalization runs before the caller's callback, so the caller only ever sees
                // the normalized data.
                JsonUtils.normalizeNumbers(data);
                requestCallback.callback(result, data, rawData);

            }
        });
        youZanProxyRequest.sendRequest();
    }

    /**
     * 请求有赞卡券列表
     *
     * @param pageNum        页码
     * @param pageSize       页大小
     * @param status         有赞卡券状态
     * @param requestCallback 回调
     */
    public void requestYouZanCoupons(int pageNum, int pageSize, int status, YouZanProxyRequest.EnhancedProxyRequestCallback<List<Map<String, Object>>> requestCallback) {
        // A hidden store tab counts as success with no coupons: result 0 with null data, and no
        // request is sent.
        if (!NaviTabUtil.shouldShowStoreTab(true)) {
            MyLogger.wlog().i("没有显示新的商城，不需要查询优惠券");
            requestCallback.callback(0, null, null);
            return;
        }

        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
        Account account = AccountDao.getInstance().findByUserId(userId);
        // No account or no phone likewise answers result 0 with null data and sends nothing.
        if (account == null || TextUtils.isEmpty(account.getPhone())) {
            requestCallback.callback(0, null, null);
            return;
        }

        // The phone is sent as a number, so it must be all digits; spaces or dashes make parseLong
        // throw NumberFormatException out of this method before any callback.
        long accountPhone = Long.parseLong(account.getPhone());
        HashMap hashMap = new HashMap();
        hashMap.put("page_num", pageNum);
        hashMap.put("activity_type_group", 1);
        hashMap.put("status", status);
        hashMap.put("mobile", accountPhone);//手机号
        hashMap.put("page_size", pageSize);

        new YouZanProxyRequest<List<Map<String, Object>>>(COUPONS_URL, hashMap,
                new YouZanProxyRequest.EnhancedProxyRequestCallback<List<Map<String, Object>>>() {
                    @Override
                    public void callback(int result, List<Map<String, Object>> data, String rawData) {
                        JsonUtils.normalizeNumbers(data);
                        // The caller is answered before the phone import starts, and the import
                        // runs on its own pool thread, so it doesn't delay this callback.
                        requestCallback.callback(result, data, rawData);

                        // The import starts only when at least one coupon came back; an empty or
                        // failed result skips it.
                        if (CollectionUtils.isNotEmptyCollection(data)) {
                            YouZanPhoneImport youZanPhoneImport = new YouZanPhoneImport();
                            youZanPhoneImport.importPhone();
                        }
                    }
                }).sendRequest();
    }

    public void requestYouZanCustomerDetail(String yzOpenId, YouZanProxyRequest.ProxyRequestCallback<Map> callback) {
        StringBuilder fields = new StringBuilder();
        // Builds "user_base,tags,level,auth_info", the comma-separated field groups asked for.
        fields.append("user_base").append(",").append("tags").append(",").append("level").append(",").append("auth_info");

        HashMap paramsHashMap = new HashMap();
        paramsHashMap.put("fields", fields.toString());
        paramsHashMap.put("yz_open_id", yzOpenId);


        YouZanProxyRequest youZanProxyRequest = new YouZanProxyRequest(CUSTOMER_DETAIL_URL, paramsHashMap, callback);
        youZanProxyRequest.sendRequest();
    }

    public void requestYouZanOpenId(String uid, YouZanProxyRequest.ProxyRequestCallback<Map<String, String>> callback) {
        HashMap paramsHashMap = new HashMap();
        paramsHashMap.put("platform_user_id", uid);
        paramsHashMap.put("platform_type", 586049);

        YouZanProxyRequest youZanProxyRequest = new YouZanProxyRequest(GET_OPENID_URL, paramsHashMap, callback);
        youZanProxyRequest.sendRequest();
    }

    /**
     * Overload keyed by open id instead of phone: a fixed first page of 100, no store-tab or
     * account check, no normalization and no phone import afterwards.
     */
    public void requestYouZanCoupons(String yzOpenId, YouZanProxyRequest.ProxyRequestCallback callback) {

        HashMap hashMap = new HashMap();
        hashMap.put("page_num", 1);//页码
        hashMap.put("activity_type_group", 1);
        hashMap.put("yz_open_id", yzOpenId);
        hashMap.put("page_size", 100);

        YouZanProxyRequest youZanProxyRequest = new YouZanProxyRequest(COUPONS_URL, hashMap, callback);
        youZanProxyRequest.sendRequest();
    }

}
