/*
 * Parses a JSON success string for keys "1008" and "1009" and reports them as temperature and
 * humidity. Errors pass through to onFailed with their code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IRefreshTempAndHumCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.SdkUtils;

import org.json.JSONException;

public final class TempHumidityResultParser implements IStringResultCallback{

    public final IRefreshTempAndHumCallback callback;

    public TempHumidityResultParser(IRefreshTempAndHumCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String error) {
        callback.onFailed(code,error);
    }

    @Override
    public void onSuccess(String success) {
        try {
            BaseJSONObject object = new BaseJSONObject(success);
            // If neither key is present, or parsing throws JSONException, no callback fires at
            // all, so the caller receives no result.
            if (object.has("1008") || object.has("1009")) {
                // A missing key leaves its value at 0. For example, {"1009":45.5} reports
                // temperature 0 and humidity 45.5.
                float temperature = 0;
                float humidity = 0;
                if (object.has("1008"))
                    temperature = (float)SdkUtils.getTemperature(object.optDouble("1008"));
                if (object.has("1009"))
                    humidity = (float)object.optDouble("1009");
                callback.onSuccess(temperature,humidity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
