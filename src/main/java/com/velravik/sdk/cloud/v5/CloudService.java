/*
 * Builds Observables for cloud platform calls. Each method creates a Retrofit-backed service for
 * its interface, wraps its arguments in a request object, and hands the service call and request
 * to PlatformObservableWrapper, whose get() yields the typed result. Every method except
 * generateBraintreeToken uses CloudServiceInterface, while that one uses DanaPayServiceInterface.
 * A single lazily created instance is reached through getInstance.
 */
package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.http.retrofit.PlatformApiRetrofit;
import com.velravik.sdk.platform.base.ModuleService;
import com.velravik.sdk.platform.observable.PlatformObservableWrapper;
import com.velravik.sdk.platform.request.cloud.GenerateBraintreeTokenRequest;
import com.velravik.sdk.platform.request.cloud.GetRecordPeriodRequest;
import com.velravik.sdk.platform.response.cloud.GenerateBraintreeTokenResponse;
import com.velravik.sdk.platform.response.cloud.GetRecordPeriodResponse;
import com.velravik.sdk.platform.result.cloud.GenerateBraintreeTokenResult;
import com.velravik.sdk.platform.result.cloud.GetRecordPeriodResult;

import rx.Observable;

public class CloudService extends ModuleService {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CloudService mInstance;

    public static CloudService getInstance() {
        if (mInstance == null) {
            mInstance = new CloudService();
        }
        return mInstance;
    }

    public Observable<AutoPaySupportResult> checkSupportAutoPay(int businessType) {
        // A new PlatformApiRetrofit and service are built on every call, so nothing is kept
        // between requests.
        PlatformApiRetrofit<CloudServiceInterface> retrofit = new PlatformApiRetrofit<>(CloudServiceInterface.class);
        final CloudServiceInterface service = retrofit.getRxCallService();
        final AutoPaySupportRequest request = new AutoPaySupportRequest(businessType);
        // The empty braces create an anonymous subclass, so the response and result type arguments
        // stay recorded in its class signature. The same pattern repeats in each method below.
        return new PlatformObservableWrapper<AutoPaySupportResponse, AutoPaySupportResult>(service.checkSupportAutoPay(request), request, true) {
        }.get();
    }

    /**
     * Called by ClientTokenHelper.fetchClientToken with 12305. That caller subscribes without
     * choosing a scheduler.
     */
    public Observable<GenerateBraintreeTokenResult> generateBraintreeToken(int businessType) {
        PlatformApiRetrofit<DanaPayServiceInterface> retrofit = new PlatformApiRetrofit<>(DanaPayServiceInterface.class);
        final DanaPayServiceInterface service = retrofit.getRxCallService();
        final GenerateBraintreeTokenRequest request = new GenerateBraintreeTokenRequest(businessType);
        return new PlatformObservableWrapper<GenerateBraintreeTokenResponse, GenerateBraintreeTokenResult>(service.generateBraintreeToken(request), request, true) {
        }.get();
    }

    /**
     * The language and recent-usage date strings go into the request unchanged, along with the
     * business type.
     */
    public Observable<GetActivityServiceListResult> getActivityServiceList(int businessType, String lang, String recentUsageDate) {
        PlatformApiRetrofit<CloudServiceInterface> retrofit = new PlatformApiRetrofit<>(CloudServiceInterface.class);
        final CloudServiceInterface service = retrofit.getRxCallService();
        final GetActivityServiceListRequest request = new GetActivityServiceListRequest(businessType, lang, recentUsageDate);
        return new PlatformObservableWrapper<GetActivityServiceListResponse, GetActivityServiceListResult>(service.getActivityServiceList(request), request, true) {
        }.get();
    }

    /**
     * Packs the device ID, channel, start timestamp and day count into a GetRecordPeriodRequest,
     * and the reply arrives as a GetRecordPeriodResult.
     */
    public Observable<GetRecordPeriodResult> getCloudRecordExistedState(int businessType, String deviceId, int channel, long startTimeStamp, int queryDays) {
        PlatformApiRetrofit<CloudServiceInterface> retrofit = new PlatformApiRetrofit<>(CloudServiceInterface.class);
        final CloudServiceInterface service = retrofit.getRxCallService();
        final GetRecordPeriodRequest request = new GetRecordPeriodRequest(businessType, deviceId, channel, startTimeStamp, queryDays);
        return new PlatformObservableWrapper<GetRecordPeriodResponse, GetRecordPeriodResult>(service.getCloudRecordExistedState(request), request, true) {
        }.get();
    }

    /**
     * Only the business type is sent, and the reply arrives as a GetFreeServiceStateResult.
     */
    public Observable<GetFreeServiceStateResult> getFreeServiceState(int businessType) {
        PlatformApiRetrofit<CloudServiceInterface> retrofit = new PlatformApiRetrofit<>(CloudServiceInterface.class);
        final CloudServiceInterface service = retrofit.getRxCallService();
        final GetFreeServiceStateRequest request = new GetFreeServiceStateRequest(businessType);
        return new PlatformObservableWrapper<GetFreeServiceStateResponse, GetFreeServiceStateResult>(service.getFreeServiceState(request), request, true) {
        }.get();
    }
}
