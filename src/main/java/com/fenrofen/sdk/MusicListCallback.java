/*
 * Turns a successful reply into one cache entry. The url and list captured at construction are
 * stored together as a single serialized JSON string, and the caller is then signalled without the
 * reply text. A failure leaves the cached music list as it was.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;

// On success:
//   - if user.mDeviceParams != null: build {"url": url, "list": list} and call
//     setSootheMusicList(json.toString())
//   - notify callback.onSuccess()
// On error: forward -> callback.onFailed(code, msg).
public final class MusicListCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String url;
    public final BaseJSONArray list;
    public final ISetDeviceParamsCallback callback;

    public MusicListCallback(FenrofenUser user, String url,
                             BaseJSONArray list,
                             ISetDeviceParamsCallback callback) {
        this.user = user;
        this.url = url;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess(String result) {
        if (user.mDeviceParams != null) {
            // A new JSON object is built on each success. The stored text therefore comes from the
            // constructor's url and list, never from the result string. For example, a url plus a
            // two-entry array becomes one object with a "url" key and a "list" key.
            BaseJSONObject json = new BaseJSONObject();
            json.put("url", url);
            json.put("list", list);
            user.mDeviceParams.setSootheMusicList(json.toString());
        }
        callback.onSuccess();
    }
}
