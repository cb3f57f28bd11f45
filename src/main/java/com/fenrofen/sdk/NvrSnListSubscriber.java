package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.utils.SdkCacheUtil;

import io.reactivex.b0_2;
import io.reactivex.c0_2;

import java.util.ArrayList;

/**
 * The emitter is handed to BatchIotInfoCallback with this subscriber; subscribe itself never
 * emits.
 */
public final class NvrSnListSubscriber implements c0_2 {

    public final FenrofenDevice device;

    public NvrSnListSubscriber(FenrofenApi api, FenrofenDevice device) {
        this.device = device;
    }

    @Override
    public void subscribe(b0_2 emitter) {
        ArrayList<String> snList = new ArrayList<>();
        // If the NVR cache is empty, snList stays empty and the batch request is still sent.
        if (SdkCacheUtil.getInstance().getNvrList().size() > 0) {
            for (CameraInfo info : SdkCacheUtil.getInstance().getNvrList()) {
                snList.add(info.getSnNum());
            }
        }
        ArrayList<String> codeList = new ArrayList<>();
        // The same fixed codes are requested for every NVR.
        codeList.add("213");
        codeList.add("1015");
        codeList.add("67");
        FenrofenApi.getNvrIotInfoBatch(snList, codeList, 
                new BatchIotInfoCallback(this, emitter), this);
    }
}
