/*
 * Drives the wait for a newly set-up camera to come online using two RxJava streams: a poll of the
 * SDK device state and a one-second progress counter. The poll stops itself when the device
 * reports ONLINE and tells the view; the counter reports progress 0 to 99 and, on reaching 100,
 * stops the poll and reports failure. Each stream's Subscription is kept so the stop methods can
 * end it.
 */
package com.zenlavex.homemate.camera.velravik;

import android.content.Context;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.smartlink.CheckDevStatusModelImpl;
import com.velravik.smartlink.ICheckDevStatusModel;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CheckDevOnlinePresenterImpl implements ICheckDevOnlinePresenter {
	
	private static final String TAG = CheckDevOnlinePresenterImpl.class.getSimpleName();
	private Context mContext;
	private final String mDeviceId;
	private ICheckDevOnlineView mView;
	private ICheckDevStatusModel mCheckStatusModel;
	private Subscription mCheckSubscrip;
	private Subscription mProcessSubscrip;

	public CheckDevOnlinePresenterImpl(Context context, ICheckDevOnlineView view, String deviceId) {
		mContext = context;
		mView = view;
		mDeviceId = deviceId;
		mCheckStatusModel = new CheckDevStatusModelImpl();
	}

	@Override
	public void startCheckOnlineStatus(final String deviceId) {

		// First check after 2000 ms, then every 6000 ms (about 2 s, 8 s, 14 s...); flatMap lets a
		// slow response overlap the next tick. Each query uses mDeviceId from the constructor.
		mCheckSubscrip = Observable.interval(2000, 6000, TimeUnit.MILLISECONDS)
						.flatMap(new Func1<Long, Observable<DeviceAddedOnlineInfoV4>>() {
			@Override
			public Observable<DeviceAddedOnlineInfoV4> call(Long tick) {
				return mCheckStatusModel.checkDeviceState(mDeviceId);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DeviceAddedOnlineInfoV4>() {
			@Override
			public void call(DeviceAddedOnlineInfoV4 info) {
				OnlineType onlineType = info.getOnlineType();
				// Other online types are ignored and polling continues.
				if (onlineType == OnlineType.ONLINE) {
					if (mView != null) {
						mView.onDevIsOnline(mDeviceId);
					}
					stopCheckOnlineStatus();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
			}
		});
	}

	@Override
	public void startProgress() {
		// Emits 0 through 100, each after a one-second sleep on an io thread; concatMap keeps them
		// in order, so 100 arrives about 101 s after start.
		mProcessSubscrip = Observable.range(0, 101).concatMap(new Func1<Integer, Observable<Integer>>() {
			@Override
			public Observable<Integer> call(Integer t) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return Observable.just(t);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer progress) {
						if (progress == 100) {
							stopCheckOnlineStatus();
							if (mView != null) {
								mView.onDevOnlineFailed(mDeviceId);
							}

						} else {
							if (mView != null) {
								mView.onDevOnlineProgress(progress);
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
					}
				}, new Action0() {
					@Override
					public void call() {
						LogUtil.d(TAG, "stop progress");
					}
				});
	}
	

	@Override
	public void stopCheckOnlineStatus() {
		// Nothing happens for a null or already ended subscription, so this can be called more
		// than once.
		if (mCheckSubscrip != null && !mCheckSubscrip.isUnsubscribed()) {
			mCheckSubscrip.unsubscribe();
		}
	}

	@Override
	public void stopProgress() {
		if (mProcessSubscrip != null && !mProcessSubscrip.isUnsubscribed()) {
			mProcessSubscrip.unsubscribe();
		}
	}

}
