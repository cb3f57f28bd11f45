/*
 * Success gives a List of families; failures use the inherited onError.
 */
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.FenrofenFamily;
import java.util.List;

/**
 * Families of the user.
 */
public interface IFamilyListCallback extends ICallBack {
    void onSuccess(List<FenrofenFamily> families);
}
