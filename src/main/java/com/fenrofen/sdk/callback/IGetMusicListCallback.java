package com.fenrofen.sdk.callback;

import java.util.ArrayList;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IGetMusicListCallback extends ICallBack {
    void onSuccess(ArrayList musicList);
}
