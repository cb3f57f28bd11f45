/*
 * Narrows a successful string result to one field of its JSON before handing it on. Errors pass
 * through with their code unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public final class JsonFieldCallback implements IStringResultCallback {
    public final IStringResultCallback callback;

    public JsonFieldCallback(IStringResultCallback iStringResultCallback) {
        this.callback = iStringResultCallback;
    }

    @Override
    public final void onError(int errorCode, String it) {
        this.callback.onError(errorCode, it);
    }

    @Override
    public final void onSuccess(String it) {
        // On a parse error the raw response is passed on unchanged
        try {
            // When parsing works, the delegate gets only the text of field "214", not the whole
            // response.
            it = (new BaseJSONObject(it)).optString("214");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callback.onSuccess(it);
    }
}
