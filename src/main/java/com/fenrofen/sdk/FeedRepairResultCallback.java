package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IRefreshStuckFeedRepairCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

/**
 * Reads the feed repair result and forwards it to the refresh callback.
 *
 * <p>On success, when the JSON carries key {@code "875"}, its string value is passed to
 * {@code onSuccess}; otherwise, or when the JSON cannot be parsed, nothing is reported. Errors
 * pass through to {@code onFailed}.
 */
public final class FeedRepairResultCallback implements IStringResultCallback {

    public final IRefreshStuckFeedRepairCallback callback;

    public FeedRepairResultCallback(IRefreshStuckFeedRepairCallback callback) {
        this.callback = callback;
    }

    /**
     * If key "875" is absent or parsing fails, the callback gets neither onSuccess nor onFailed.
     */
    @Override
    public final void onSuccess(String successMsg) {
        try {
            BaseJSONObject jsonObject = new BaseJSONObject(successMsg);
            if (jsonObject.has("875")) {
                String feedRepairStatus = jsonObject.optString("875");
                this.callback.onSuccess(feedRepairStatus);
            }
        } catch (JSONException e) {
            // A parse failure is only printed; nothing is forwarded.
            e.printStackTrace();
        }
    }

    /**
     * Errors still pass through, with the code and text unchanged.
     */
    @Override
    public final void onError(int errorCode, String result) {
        this.callback.onFailed(errorCode, result);
    }
}
