/*
 * Models a store order push. processData reads the user id, order id, order number, order type and
 * url from the payload. It turns on a notification to the main screen and picks the message screen
 * from the order type.
 */
package com.zenlavex.homemate.model.push;

import org.json.JSONObject;

/**
 * @description 商城订单的推送实体
 */
public class InfoPushMall extends InfoPushMsg {
    private String orderId;
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 订单类型  zjnt、yz
     */
    private String orderType;


    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject object = getJsonObjectData();
        if (object != null) {
            setUserId(object.optString(USERID));
            orderId = object.optString("orderId");
            orderNo = object.optString("orderNo");
            orderType = object.optString("orderType");
            setUrl(object.optString("url"));
        }
        setNotification(true);
        // optString never returns null, so these null checks only matter when the payload failed
        // to parse and orderType kept its initial null. For example "yz" opens the user store
        // screen, "zjnt" opens the store screen, and any other value gives a blank target.
        if (orderType != null && orderType.equals("yz")) {
            setMsgActivityUrl("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");
        } else if (orderType != null && orderType.equals("zjnt")) {
            setMsgActivityUrl("com.zenlavex.homemate.user.store.StoreActivity");
        } else {
            setMsgActivityUrl("");
        }
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");

    }
}
