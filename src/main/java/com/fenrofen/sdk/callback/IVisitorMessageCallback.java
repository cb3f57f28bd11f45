package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IVisitorMessageCallback extends ICallBack {
    void onSuccess(ArrayList<VisitorMessage> arrayList);
}
