/*
 * Handles the device reply to a food-shortage parameter change by copying returned fields into the
 * user's cached device params. The reply is parsed as JSON keyed by numeric strings. Each key
 * present updates one field, and absent keys leave that field as it was. Errors pass through with
 * their code, and success is reported whether or not the reply parses.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.FoodShortageDetectionData;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public final class FoodShortageParamsCallback implements IStringResultCallback {

	public final ISetDeviceParamsCallback callback;
	public final FenrofenUser user;

	public FoodShortageParamsCallback(FenrofenUser user, ISetDeviceParamsCallback callback) {
		this.user = user;
		this.callback = callback;
	}

	@Override
	public void onError(int code, String msg) {
		callback.onFailed(code, msg);
	}

	@Override
	public void onSuccess(final String paramsStr) {
		// With no cached params there is nothing to update, so only success is reported.
		if (user.mDeviceParams == null) {
			callback.onSuccess();
			return;
		}
		try {
			BaseJSONObject json = new BaseJSONObject(paramsStr);
            // Key 331 holds a nested JSON string carrying enable, start_time and stop_time, so it
            // is parsed on its own.
            if (json.has("331")) {
                FoodShortageDetectionData foodShortageDetection = new FoodShortageDetectionData();
                try {
                    BaseJSONObject obj = new BaseJSONObject(json.optString("331"));
                    foodShortageDetection.setEnable(obj.optInt("enable"));
                    foodShortageDetection.setStart_time(obj.optString("start_time"));
                    foodShortageDetection.setStop_time(obj.optString("stop_time"));
                } catch (JSONException e) {
                    // If the nested string fails to parse, the fresh detection object is still
                    // stored below, replacing the cached one with unset fields.
                    e.printStackTrace();
                }
                user.mDeviceParams.setFoodShortageDetection(foodShortageDetection);
            }
            // Each remaining key is copied only when present, so a partial reply updates only
            // those fields.
            if (json.has("343")) {
                user.mDeviceParams.setOutFoodInfo(json.optInt("343"));
            }
            if (json.has("344")) {
                user.mDeviceParams.setNewTodayFeedPlan(json.optString("344"));
            }
            if (json.has("353")) {
                user.mDeviceParams.setNoEatDetEnable(json.optInt("353"));
            }
            if (json.has("354")) {
                user.mDeviceParams.setLastEatTime(json.optLong("354"));
            }
            if (json.has("355")) {
                user.mDeviceParams.setNoEatWaitTime(json.optInt("355"));
            }
            callback.onSuccess();
            return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when parsing throws; any fields already copied stay, and success is still
		// reported.
		callback.onSuccess();
	}
}
