package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.PrefabricationPointBean;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IGetPresetListListCallback extends ICallBack {
    void onSuccess(PrefabricationPointBean points);
}
