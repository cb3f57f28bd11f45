/*
 * Adds a single-item success to ICallBack; the list overload has an empty default, so implementers
 * may skip it.
 */
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.PrefabricationPointBean;

import java.util.List;

public interface IPtzPropertyCallback extends ICallBack{
    void onSuccess(PrefabricationPointBean.PtzDTO item);
    default void onSuccess(List<PrefabricationPointBean.PtzDTO> list){

    };
}
