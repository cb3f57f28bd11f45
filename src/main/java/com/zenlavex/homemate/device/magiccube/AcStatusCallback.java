/*
 * Completes the remote-replacement flow after KookongSDK.saveACStatus returns. Both onSuccess and
 * onFail call finishMatch on the owning activity with the same IrData, so a failed state save
 * still closes the match screen.
 */
package com.zenlavex.homemate.device.magiccube;

import com.hzy.tvmao.interf.IRequestResult;

class AcStatusCallback implements IRequestResult<String> {
    final RemoteSaveCallback remoteSaveCallback;

    AcStatusCallback(RemoteSaveCallback remoteSaveCallback) {
        this.remoteSaveCallback = remoteSaveCallback;
    }

    @Override
    public void onSuccess(String s, String s1) {
        remoteSaveCallback.activity.finishMatch(
                remoteSaveCallback.irData);
    }

    @Override
    public void onFail(Integer integer, String s) {
        remoteSaveCallback.activity.finishMatch(
                remoteSaveCallback.irData);
    }
}
