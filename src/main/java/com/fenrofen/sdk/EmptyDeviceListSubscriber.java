/*
 * An Rx source that emits one successful RequestResult with an empty device list to each
 * subscriber.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.RequestResult;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EmptyDeviceListSubscriber implements ObservableOnSubscribe {
    public final UserRequestManager api;
    public final Object value;

    public EmptyDeviceListSubscriber(UserRequestManager apiClient, Object value) {
        this.api = apiClient;
        this.value = value;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        RequestResult result = new RequestResult();
        // Partner id "39" returns early. Both branches end with success and an empty list.
        if (FenrofenSmartSdk.partnerId.equals("39")) {
            result.setSuccess(true);
            result.setDeviceList(new ArrayList<>());
            emitter.onNext(result);
            return;
        }

        List devices = Collections.EMPTY_LIST;
        result.setSuccess(true);
        // The list is copied into a new ArrayList so the result holds a modifiable list instead of
        // the immutable EMPTY_LIST.
        result.setDeviceList(new ArrayList<>(devices));

        emitter.onNext(result);
    }
}
