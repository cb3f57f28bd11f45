package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.VisitorMessage;
import java.util.ArrayList;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IVisitorMessageCallback extends ICallBack {
    void onSuccess(ArrayList<VisitorMessage> arrayList);
}
