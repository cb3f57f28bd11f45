/*
 * Orders arrive as an ArrayList; failures use the inherited onError method.
 */
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.OrderInfo;
import java.util.ArrayList;

/**
 * Orders of the user.
 */
public interface IOrderInfoCallback extends ICallBack {
    void onSuccess(ArrayList<OrderInfo> orders);
}
