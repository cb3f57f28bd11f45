/*
 * Builds the serial numbers of the cached NVR devices and asks for a batch of IoT info for three
 * fixed property ids. The result is handed to a BatchIotInfoEmitter that wraps this supplier and
 * the subscriber's emitter.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.utils.SdkCacheUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FamilyListSupplier implements ObservableOnSubscribe {
    public final List sourceList;

    public FamilyListSupplier(UserInfoProvider api, List list) {
        this.sourceList = list;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        ArrayList nvrSnList = new ArrayList();
        // An empty cached list still leads to a request, with an empty serial list.
        if (SdkCacheUtil.getInstance().getNvrList().size() > 0) {
            Iterator iterator = SdkCacheUtil.getInstance().getNvrList().iterator();

            while(iterator.hasNext()) {
                CameraInfo info = (CameraInfo)iterator.next();
                nvrSnList.add(info.getSnNum());
            }
        }

        ArrayList propertyIds = new ArrayList();
        // Property ids are sent as strings, in this order.
        propertyIds.add("213");
        propertyIds.add("1015");
        propertyIds.add("67");
        ApiRequestClient.getNvrIotInfoBatch(nvrSnList, propertyIds, new BatchIotInfoEmitter(this, emitter), this);
    }
}
