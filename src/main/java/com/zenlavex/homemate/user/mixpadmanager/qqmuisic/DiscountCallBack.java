/*
 * Final step of the discount check for the service screen. It reads the discount details, decides
 * whether the migu discount still applies, and has the owning activity redraw its status using the
 * status code carried by the token callback. A failed request is only logged, so the screen keeps
 * its previous state.
 */
package com.zenlavex.homemate.user.mixpadmanager.qqmuisic;

import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.device.music.DiscountDetails;
import com.zenlavex.homemate.model.music.bo.DiscountDetailsResult;

class DiscountCallBack extends HttpCallBack<DiscountDetailsResult> {
    final TokenCallBack tokenCallBack;

    DiscountCallBack(TokenCallBack tokenCallBack) {
        this.tokenCallBack = tokenCallBack;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        MyLogger.commLog().e(errorCode);
    }

    @Override
    public void onSuccess(HttpResult<DiscountDetailsResult> result) {
        if (result != null && result.getData() != null) {
            // The details are parsed again from the raw JSON body into the full result type.
            DiscountDetailsResult result_ = new Gson().fromJson(result.getRawData(), DiscountDetailsResult.class);
            if (result_.getData() != null) {
                DiscountDetails data = result_.getData();
                // The flag is true when the status is 0 or no migu days remain. For example,
                // status 3 with 0 days gives true and status 3 with 5 days gives false. True
                // forces the open-service layout.
                tokenCallBack
                        .activity
                        .isMiguDiscountInvalid = (tokenCallBack.status == 0 || data.getMiguDays() <= 0);
                tokenCallBack.activity.updateStatusView(tokenCallBack.status);
            }
        }
    }
}
