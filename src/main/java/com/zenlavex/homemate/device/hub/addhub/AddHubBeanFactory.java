/*
 * Builds the AddHubBean objects shown in the add-hub list from a hub UID, its model, a cached IP
 * and optional gateway info. createAddHubBeans turns a list of UIDs into beans in state 1. It
 * resolves each model from the model cache or the stored gateway and skips Mixpad models. Each
 * bean is filled by createAddHubBean, which also picks the display name.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceNameUtil;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.data.GatewayModelCache;
import com.zenlavex.searchgateway.data.HubIpCache;

import java.util.ArrayList;
import java.util.List;

public class AddHubBeanFactory {
    /**
     * The bean starts with the default name and port 8088, then the name is overridden. In state 1
     * it takes the stored home name, or the model's product name when none is stored. In any other
     * state it takes the product name, keeping the default when the model or the product name is
     * empty. Example: state 1 with no home name in GatewayDao shows the product name.
     */
    public static AddHubBean createAddHubBean(Context context, String uid, String model, int hubState, GatewayInfo gatewayInfo) {
        AddHubBean addHubBean = new AddHubBean();
        addHubBean.setUid(uid);
        // The IP comes from the hub IP cache by UID.
        addHubBean.setIp(HubIpCache.getHubIp(context, uid));
        addHubBean.setPort(8088); // 设置默认端口
        addHubBean.setHubState(hubState);
        addHubBean.setModel(model);
        addHubBean.setHubName(context.getString(R.string.vicenter_default_name));
        // Without gateway info the version stays unset.
        if (gatewayInfo != null) {
            addHubBean.setVersion(gatewayInfo.getVersion());
        }
        if (hubState == 1) {
            String homeName = GatewayDao.getInstance().getHomeName(uid);
            if (homeName == null ) {
                homeName = DeviceNameUtil.getProductName(context, addHubBean.getModel());
            }
            addHubBean.setHubName(homeName);
            return addHubBean;
        }
        if (!TextUtils.isEmpty(addHubBean.getModel())) {
            String productName = DeviceNameUtil.getProductName(context, addHubBean.getModel());
            if (!TextUtils.isEmpty(productName)) {
                addHubBean.setHubName(productName);
            } else {
                MyLogger.kLog().e("获取不到产品名称" + addHubBean);
            }
        } else {
            MyLogger.kLog().e("获取不到" + uid + "的model");
        }
        return addHubBean;
    }


    public static ArrayList<AddHubBean> createAddHubBeans(Context context, List<String> addedGateways) {
        ArrayList<AddHubBean> addHubBeans = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(addedGateways)) {
            // The model comes from the model cache first and falls back to the stored gateway's
            // model; an empty model is only logged and is still used.
            for (int size = addedGateways.size(), i = 0; i < size; i++) {
                String uid = addedGateways.get(i);
                String model = GatewayModelCache.getModel(context, uid);
                Gateway gateway = GatewayDao.getInstance().getByUid(uid);
                if (TextUtils.isEmpty(model) && gateway != null){
                    //model为空时，如果是已绑定的hub，使用其缓存的model
                    model = gateway.getModel();
                }
                if (TextUtils.isEmpty(model)) {
                    MyLogger.kLog().e(uid + "'s model is " + model);
                }
                // Mixpad models are skipped, so the result can be shorter than the input.
                if (!ProductManager.isMixpadPrefix(model)) {
                    // 只添加非mixpad的hub
                    GatewayInfo gatewayInfo = new GatewayInfo();
                    gatewayInfo.uid = uid;
                    gatewayInfo.model = model;
                    if (gateway != null)
                        gatewayInfo.setVersion(gateway.getSoftwareVersion());
                    AddHubBean addHubBean = AddHubBeanFactory.createAddHubBean(context, uid, model, 1, gatewayInfo);
                    // 处理“已添加”提示.
                    boolean isShowAddedTip = (i == 0);
                    addHubBean.setShowAlreadyAddTip(isShowAddedTip);
                    addHubBeans.add(addHubBean);
                }
            }
        }
        return addHubBeans;
    }
}
