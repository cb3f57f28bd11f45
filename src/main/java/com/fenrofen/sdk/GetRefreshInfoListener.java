/*
 * Handles the P2P player's reply to a refresh-info request: the raw reply is logged, parsed by
 * JsonUtil.getRefreshInfoP2p into a RefreshInfo and delivered to the caller. Transport failures
 * map to code -1, and a reply that parses to null maps to code 103, so the callback gets either a
 * parsed object or an error.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.RefreshInfo;
import com.fenrofen.sdk.callback.IGetRefreshInfoCallback;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class GetRefreshInfoListener implements CameraPlayerListener {
    public final IGetRefreshInfoCallback callback;
    public final FenrofenDeviceController controller;

    public GetRefreshInfoListener(FenrofenDeviceController fenrofenDeviceController, IGetRefreshInfoCallback iGetRefreshInfoCallback) {
        this.controller = fenrofenDeviceController;
        this.callback = iGetRefreshInfoCallback;
    }

    @Override
    public void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->getRefreshInfo--P2P: ", message, this.controller.TAG);
        this.callback.onFailed(-1, message);
    }

    @Override
    public void PPSuccessHandler(String result) {
        Logger.i(this.controller.TAG, "--->getRefreshInfo--P2P: " + result);
        RefreshInfo refreshInfo = JsonUtil.getRefreshInfoP2p(result);
        // A null result from the parser is reported as a JSON parse error; returning here keeps
        // onSuccess from receiving null.
        if (refreshInfo == null) {
            this.callback.onFailed(103, "Parse json error");
            return;
        }
        this.callback.onSuccess(refreshInfo);
    }
}
