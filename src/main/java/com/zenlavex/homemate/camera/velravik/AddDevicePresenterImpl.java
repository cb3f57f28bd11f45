/*
 * Bridges the camera SDK's add-device model to optional result listeners. addDevice and
 * checkDevStatus each subscribe to an observable from AddDeviceModelImpl, move results to the
 * Android main thread, and translate success or failure into listener calls. handleStatus maps a
 * status check to one of: illegal id, added by another user, added by self, offline, or addable.
 * Listeners are plain fields set through the two setters and read when a result arrives.
 */
package com.zenlavex.homemate.camera.velravik;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.deviceinfo.AddedState;
import com.velravik.sdk.platform.constant.deviceinfo.ExistedState;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceAddResult;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.smartlink.AddDeviceModel;
import com.velravik.smartlink.VelravikAddDeviceResult;
import com.velravik.smartlink.VelravikCheckDeviceStateResult;
import com.velravik.smartlink.IAddDevicePresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AddDevicePresenterImpl implements IAddDevicePresenter {
	
	private AddDeviceModel mModel;
	
	/**
	 * Both listeners may stay null; every delivery checks for null, so results with no listener
	 * set are dropped.
	 */
	private VelravikAddDeviceResult velravikAddDeviceResult;
	private VelravikCheckDeviceStateResult velravikCheckDeviceStateResult;
	
	public AddDevicePresenterImpl(){
		mModel = new AddDeviceModelImpl();
	}

	@Override
	public void addDevice(final String device, String key) {
		// Success reports the device id that was passed in. PlatformApiError failures reach
		// onAddDevFailed with their description; any other throwable reports its message.
		mModel.addDevice(device, key)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<UserDeviceAddResult>() {
			@Override
			public void call(UserDeviceAddResult t) {
				// The success value itself is not read; the listener gets the device string passed
				// to addDevice.
				if (velravikAddDeviceResult!=null) {
					velravikAddDeviceResult.onAddDevSuccess(device);
				}
			}
		},
				new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						if (throwable instanceof PlatformApiError) {
							String reason = ((PlatformApiError) throwable).getErrorDescription();
							if (velravikAddDeviceResult!=null) {
								velravikAddDeviceResult.onAddDevFailed(device, reason);
							}
						} else if (velravikAddDeviceResult!=null) {
							velravikAddDeviceResult.onAddDevFailed(device, throwable.getMessage());
						}
					}
				});
		
	}
	
	/**
	 * Checks run in a fixed order and each match returns: existence first, then ownership, then
	 * online state, so an id that does not exist never reaches the ownership or online tests.
	 */
	private void handleStatus(DeviceAddedOnlineInfoV4 info) {
		/**
         * 设备ID不存在
         */
        if (info.getExistedState() == ExistedState.ID_NOT_EXISTED) {
        	if (velravikCheckDeviceStateResult!=null) {
        		velravikCheckDeviceStateResult.onDeviceIdIllegal();
			}
            return;
        }
         
        /**
         * 已经被其他用户添加
         */
        AddedState addedState = info.getAddedState();
        // OTHER_ADDED passes the device id and owner name; SELF_ADDED passes nothing.
        if (addedState == AddedState.OTHER_ADDED) {
        	if (velravikCheckDeviceStateResult!=null) {
        		velravikCheckDeviceStateResult.onDeviceAddedByOther(info.getDeviceId(),info.getOwnerName());
			}
            return;
        } else if (addedState == AddedState.SELF_ADDED) {
        	if (velravikCheckDeviceStateResult!=null) {
        		velravikCheckDeviceStateResult.onDeviceAddedByMyself();
        	}
            return;
        }
 
        /**
         * 已判断可添加，再验证离线状态
         */
        OnlineType onlineType = info.getOnlineType();
        if (onlineType == OnlineType.OFFLINE || onlineType == OnlineType.OTHER) {
        	if (velravikCheckDeviceStateResult!=null) {
        		velravikCheckDeviceStateResult.onDeviceOffline(info.getDeviceId());
        	}
        } else if(velravikCheckDeviceStateResult!=null){
        	velravikCheckDeviceStateResult.onDeviceCanAdd(info.getDeviceId());
        }
	}
	
	@Override
	public void checkDevStatus(final String deviceId) {
		mModel.checkDeviceState(deviceId)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<DeviceAddedOnlineInfoV4>() {
			@Override
			public void call(DeviceAddedOnlineInfoV4 t) {
				handleStatus(t);
			}
		},
		new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// As with adding a device, PlatformApiError forwards its description; any other
				// error forwards its message.
				if (throwable instanceof PlatformApiError) {
					String reason = ((PlatformApiError) throwable).getErrorDescription();
					if (velravikCheckDeviceStateResult!=null) {
						velravikCheckDeviceStateResult.onDeviceStatusCheckFailed(reason);
					}
				} else if (velravikCheckDeviceStateResult!=null) {
					velravikCheckDeviceStateResult.onDeviceStatusCheckFailed(throwable.getMessage());
				}
			}
		});
	}

	/**
	 * Because the field is read at delivery time, a listener set after addDevice is called still
	 * receives that call's result.
	 */
	public void setVelravikAddDeviceResult(
			VelravikAddDeviceResult velravikAddDeviceResult) {
		this.velravikAddDeviceResult = velravikAddDeviceResult;
	}

	public void setVelravikCheckDeviceStateResult(
			VelravikCheckDeviceStateResult velravikCheckDeviceStateResult) {
		this.velravikCheckDeviceStateResult = velravikCheckDeviceStateResult;
	}

}
