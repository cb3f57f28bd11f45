/*
 * Collects the serial number of each cached NVR and asks ApiRequestClient for batch IoT info for
 * the fixed codes 213, 1015 and 67. The Rx emitter goes to NvrSnBatchCallback, so any emission
 * happens there and not in subscribe.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.utils.SdkCacheUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

/**
 * The emitter is handed to NvrSnBatchCallback with this subscriber; subscribe itself never
 * emits.
 */
public final class NvrSnListSubscriber implements ObservableOnSubscribe {

    public final FenrofenDevice device;

    public NvrSnListSubscriber(UserInfoProvider api, FenrofenDevice device) {
        this.device = device;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        ArrayList<String> snList = new ArrayList<>();
        // With an empty cache, the request still goes out, carrying an empty serial list.
        if (SdkCacheUtil.getInstance().getNvrList().size() > 0) {
            for (CameraInfo info : SdkCacheUtil.getInstance().getNvrList()) {
                snList.add(info.getSnNum());
            }
        }
        ArrayList<String> codeList = new ArrayList<>();
        codeList.add("213");
        codeList.add("1015");
        codeList.add("67");
        // This subscriber itself is passed both to the batch callback and as the last argument.
        ApiRequestClient.getNvrIotInfoBatch(snList, codeList, 
                new NvrSnBatchCallback(this, emitter), this);
    }
}
