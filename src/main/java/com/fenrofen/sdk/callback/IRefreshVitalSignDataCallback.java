package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.BabyVitalSignsData;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IRefreshVitalSignDataCallback {
    void onFailed(int code, String msg);

    void onSuccess(BabyVitalSignsData babyVitalSignsData);
}
