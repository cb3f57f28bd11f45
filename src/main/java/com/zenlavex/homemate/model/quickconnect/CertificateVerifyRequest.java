/*
 * Uploads a device certificate to the server and reports the outcome through the single abstract
 * callback onCertificateVerified. verifyCertificate builds the upload command and sends it
 * asynchronously. A later CertificateVerifyEvent with command 368 delivers the result on the main
 * thread, while a request failure is turned into the same event type so subclasses handle both
 * paths alike.
 */
package com.zenlavex.homemate.model.quickconnect;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.quickconnect.CertificateVerifyEvent;
import com.zenlavex.homemate.model.BaseRequest2;

public abstract class CertificateVerifyRequest extends BaseRequest2 {

    private String verifyCode;

    public CertificateVerifyRequest(Context context) {
        mContext = context;
    }

    /**
     * Events with any other command number are ignored. For 368 the subclass is notified first,
     * then the pending request is stopped by its serial and this object is unregistered so later
     * events no longer reach it.
     */
    public final void onEventMainThread(CertificateVerifyEvent event) {
        if (event.getCmd() == 368) {
            onCertificateVerified(event);
            stopRequest(event.getSerial());
            unregisterEvent(this);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        MyLogger.hzqLog().d("AddLockUser, request fail, code: " + event.getResult() + ", cmd: " + event.getCmd());
        onCertificateVerified(new CertificateVerifyEvent(event.getCmd(), event.getSerial(), event.getResult()));
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        MyLogger.hzqLog().d("AddLockUser, request success, code: " + event.getResult() + ", cmd: " + event.getCmd());
    }

    public abstract void onCertificateVerified(CertificateVerifyEvent event);

    public void verifyCertificate(long serial, String certificate, String targetDeviceId, String extra) {
        verifyCode = targetDeviceId;
        Command command = ServerRequestBuilder.uploadDeviceCertificate(mContext, certificate, serial, targetDeviceId, extra);
        doRequestAsync(mContext, this, command);
    }

}
