/*
 * Fetches VIP info from the cloud service and reports it to a callback. A residence request runs
 * first and its boolean body is always pushed as the visibility flag; only if it is true and a
 * device list was given does a live VIP info request follow, otherwise the chain fails. Both
 * requests run on a new thread and results arrive on the Android main thread. timerGetDnaleVipInfo
 * keeps at most one pending delayed refetch, which reuses the last device list passed to
 * getDnaleVipInfo.
 */
package com.velravik.vip.presenter;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.result.cloud.GetLiveVIPInfoResult;
import com.velravik.sdk.platform.result.cloud.GetUserResidenceResult;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.vip.callback.GetVelravikVipInfoCallback;
import com.velravik.vip.model.VelravikVipException;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GetVelravikVipInfoPresenterImp implements GetVelravikVipInfoPresenter {

  private GetVelravikVipInfoCallback getVelravikVipInfoCallback;
  private Subscription subscription;
  /**
   * Remembered so a timed refetch can repeat the most recent request without new input.
   */
  private List<String> deviceIds;

  public GetVelravikVipInfoPresenterImp(GetVelravikVipInfoCallback getVelravikVipInfoCallback) {
    this.getVelravikVipInfoCallback = getVelravikVipInfoCallback;
  }

  @Override
  public void getDnaleVipInfo(List<String> deviceIdList) {
    deviceIds = deviceIdList;
    // The numeric arguments are passed through as they stand.
    Velravik.get().getCloudService().getUserResidence(9854)
            .flatMap(new Func1<GetUserResidenceResult, Observable<GetLiveVIPInfoResult>>() {
              @Override
              public Observable<GetLiveVIPInfoResult> call(GetUserResidenceResult vipResident) {
                getVelravikVipInfoCallback.pushVisiVelravikVipInfo(vipResident.getBody());
                // A false residence or a null device list ends the chain in the error handler
                // below, which pushes null to the callback.
                if (vipResident.getBody()) {
                  if (deviceIdList != null) {
                    return Velravik.get().getCloudService().getLiveVIPInfo(8795, deviceIdList);
                  } else {
                    return Observable.error(new VelravikVipException("NOT_VIP"));
                  }
                } else {
                  return Observable.error(new VelravikVipException("NOT_VIP"));
                }
              }
            }).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<GetLiveVIPInfoResult>() {
              @Override
              public void call(GetLiveVIPInfoResult getLiveVIPInfoResult) {
                LogUtil.e("dev-velravik-vip", "getLiveVIPInfo   pushVelravikVipInfo: " + (getLiveVIPInfoResult.getBody() == null ? "null" : String.valueOf(getLiveVIPInfoResult.getBody().size())));
                // An empty or null body is logged but not pushed, so the callback receives only
                // non-empty lists here.
                if (getLiveVIPInfoResult.getBody() != null && !getLiveVIPInfoResult.getBody().isEmpty()) {
                  getVelravikVipInfoCallback.pushVelravikVipInfo(getLiveVIPInfoResult.getBody());
                }
              }
            }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                // Pushing null tells the callback the fetch failed, and with no list there is no
                // minimum time to schedule from.
                getVelravikVipInfoCallback.pushVelravikVipInfo(null);
                LogUtil.e("dev-velravik-vip", "getLiveVIPInfo   throwable: " + throwable);
              }
            });
  }

  @Override
  public void timerGetDnaleVipInfo(long vipServiceTime) {
    // Any earlier timer is cancelled first, so repeated calls never stack refetches; with a delay
    // of 0 or less none is started again.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
    if (deviceIds != null && vipServiceTime > 0) {
      subscription = Observable
              .timer(vipServiceTime, TimeUnit.SECONDS)
              .subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                  // Reruns the full fetch, which leads back to the callback and to the next timer.
                  getDnaleVipInfo(deviceIds);
                }
              });
    }
  }

}
