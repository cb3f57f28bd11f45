/*
 * A lazily created singleton that starts the product-class list sync and single-product config
 * queries. Each call makes a new request object and overrides its finish hook only to log
 * failures. A failed list request also resets lastRequestTime to 0.
 */
package com.zenlavex.homemate.model.product;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class ClassModelProductQueryManager {
    /**
     * Set back to 0 by a failed list request; that write happens on whichever thread runs the
     * finish hook.
     */
    long lastRequestTime = 0L;//获取产品记录的时间

    public static final ClassModelProductQueryManager getInstance() {
        return ClassModelProductQueryManager.ClassModelProductQueryManagerHolder.INSTANCE;
    }

    private static class ClassModelProductQueryManagerHolder {
        private static final ClassModelProductQueryManager INSTANCE = new ClassModelProductQueryManager();
    }

    /**
     * 获取产品分类列表
     */
    private void requestClassModelProductList() {
        QueryClassModelProductList queryClassModelProductList = new QueryClassModelProductList() {
            @Override
            public void queryClassModelProductListFinish(int errorCode) {
                super.queryClassModelProductListFinish(errorCode);
                if (errorCode != 0) {
                    MyLogger.commLog().i("QueryClassModelProductList 请求失败，恢复条件 requestLastTime = 0");
                    lastRequestTime = 0L;
                }
            }
        };
        // The anonymous subclass does not override initParameter, so this call does nothing here;
        // the list request calls it again before each later page.
        queryClassModelProductList.initParameter();
        queryClassModelProductList.request();
    }

    /**
     * 同步获取产品分类列表
     */
    public void syncProductList() {
        requestClassModelProductList();
    }

    /**
     * 获取产品分类及物模型配置
     *
     * @param pid    产品id
     * @param appVer 固件版本号
     */
    public void queryClassModelProduct(String pid, String appVer) {
        QueryClassModelProduct queryClassModelProduct = new QueryClassModelProduct() {
            @Override
            public void queryClassModelProductFinish(int errorCode) {
                super.queryClassModelProductFinish(errorCode);
                if (errorCode != 0) {
                    MyLogger.commLog().i("QueryClassModelProduct 请求失败");
                }
            }
        };
        // The String overload sets firmwareVersion, not the numeric version, so no version field
        // is sent.
        queryClassModelProduct.request(pid, appVer);
    }
}
