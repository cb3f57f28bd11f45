/*
 * Wraps a MiguResultCallback<String> so that a successful HTTP body is AES-decrypted with a cipher
 * keyed from the channel code, and the plain text is delivered. Start, finish and failure events
 * are forwarded after the base class handles them.
 */
package com.rich.czlylibary.manager;

import android.text.TextUtils;

import com.rich.czlylibary.http.callback.AbstractCallback;
import com.rich.czlylibary.http.model.Response2;
import com.rich.czlylibary.http.request.base.Request;
import com.rich.czlylibary.sdk.MiguResultCallback;
import com.rich.czlylibary.util.AesCipher;

/**
 * 网络请求回调包装类
 *
 */

public class StringRequestCallback extends AbstractCallback {

    private MiguResultCallback<String> callback;
    private AesCipher decryptor; //解密器

    @Override
    public void onFinish() {
        super.onFinish();
        callback.onFinish();
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        callback.onStart();
    }

    /**
     * If the cipher cannot be built, decryptor stays null; decryptAndDeliver then lands in its
     * inner catch and reports a decrypt failure.
     */
    StringRequestCallback(MiguResultCallback<String> callback) {
        this.callback = callback;
        try {
            this.decryptor = new AesCipher(CzlyInit.getInstance().getChCode());
        } catch (Exception e) {
            e.printStackTrace();
            this.decryptor = null;
        }
    }

    /**
     * 解密数据
     */
    private void decryptAndDeliver(Response2<String> response) {

        try {
            String decryptedData = "";
            try {
                // Any decryption exception, including one from a null decryptor, leaves an empty
                // string so the failure branch below is taken.
                decryptedData = decryptor.decrypt(response.getBody());
            } catch (Exception e) {
                decryptedData = "";
                e.printStackTrace();
            }

            // TextUtils.isEmpty treats both null and "" as failure, reported as "90000" with
            // "decrypt failed!".
            if (TextUtils.isEmpty(decryptedData)) {
                callback.onFailed("90000", "decrypt failed!");
            } else {
                callback.onSuccess(decryptedData);
            }

        } catch (Exception e) {
            // Reached only if the callback itself throws from onSuccess or onFailed; that is then
            // reported once more as a failure.
            callback.onFailed("90000", "service data not applicable!");
        }
    }

    @Override
    public void onFailed(Response2<String> response) {
        super.onFailed(response);
        // Network errors use code "70000" with the error's text.
        callback.onFailed("70000", response.getError().toString());
    }

    @Override
    public void onSuccess(Response2<String> response) {
        decryptAndDeliver(response);
    }

}
