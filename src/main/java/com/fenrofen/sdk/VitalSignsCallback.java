/*
 * Builds a BabyVitalSignsData from a reply whose vital signs sit in a nested JSON string, then
 * passes it to an IRefreshVitalSignDataCallback. Request errors are forwarded with their code and
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.BabyVitalSignsData;
import com.fenrofen.sdk.callback.IRefreshVitalSignDataCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;

import java.util.ArrayList;

import org.json.JSONException;

public final class VitalSignsCallback implements IStringResultCallback {
    public final IRefreshVitalSignDataCallback callback;

    public VitalSignsCallback(IRefreshVitalSignDataCallback callback) {
        this.callback = callback;
    }

    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    public final void onSuccess(String result) {
        BabyVitalSignsData data = new BabyVitalSignsData();

        try {
            BaseJSONObject json = new BaseJSONObject(result);
            // The vital signs are nested as a JSON string under key "1040"
            BaseJSONObject signs = new BaseJSONObject(json.optString("1040"));
            data.setSt(signs.optInt("st"));
            data.setDst(signs.optInt("dst"));
            data.setBh(signs.optInt("bh"));
            BaseJSONArray bhwArray = signs.optBaseJSONArray("bhw");
            ArrayList bhwList = new ArrayList();

            // Each element is converted through its string form with Double.valueOf, so an entry
            // of 72 or "72" becomes 72.0 in the list.
            for(int i = 0; i < bhwArray.length(); ++i) {
                bhwList.add(Double.valueOf(bhwArray.get(i).toString()));
            }

            data.setBhw(bhwList);
            data.setHtb(signs.optInt("htb"));
            BaseJSONArray htbwArray = signs.optBaseJSONArray("htbw");
            ArrayList htbwList = new ArrayList();

            // The htbw array is converted the same way as bhw.
            for(int i = 0; i < htbwArray.length(); ++i) {
                htbwList.add(Double.valueOf(htbwArray.get(i).toString()));
            }

            data.setHtbw(htbwList);
            data.setBsd(signs.optInt("bsd"));
            data.setBmdd(signs.optInt("bmdd"));
            // The callback runs only after every field is filled; a JSON parse error skips it and
            // is only printed.
            this.callback.onSuccess(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
