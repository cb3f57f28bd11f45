/*
 * Handles the reply to an asynchronous request started by unBind and, when the result is 0,
 * removes the device's local data. unBind stores the context for the later cleanup, builds the
 * command and sends it. onAsyncException posts a DeviceUnbindEvent with cmd 72, so failures also
 * arrive in onEventMainThread. Subclasses override onUnbindResult, which is an empty hook here.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DeviceDataUtil;

import de.greenrobot.event.EventBus;

public class DeviceUnbindRequest extends BaseRequest2 {
	private static final String TAG ="o0";
	/**
	 * Set only by unBind; onEventMainThread later passes it to clearHomeData, so unBind must run
	 * before any reply is handled.
	 */
	private Context mContext;

	@Override
	protected final void onAsyncException(String reUid, long reSerial, int errorCode) {
		DeviceUnbindEvent event = new DeviceUnbindEvent(reUid, 72,
				reSerial, errorCode);
		EventBus.getDefault().post(event);
	}

	/**
	 * @param event Device unbind result event
	 */
	public final void onEventMainThread(DeviceUnbindEvent event) {
		long reSerial = event.getSerial();
		if (needProcess(reSerial) && event.getCmd() == 72) {
			// Unlike the scene requests, this stops and unregisters with no isUpdateData check,
			// and it calls the no-argument stopRequest.
			stopRequest();
			unregisterEvent(this);
			String deviceUid = event.getUid();
			if (event.getResult() == 0) {
				DeviceDao2 deviceDao = DeviceDao2.getInstance();
				if (deviceUid != null) {
					// The local device is found by matching the extAddr column to the uid in the
					// event.
					Device device = deviceDao.findLatestByColumn(
							"extAddr", deviceUid);
					//开关锁删除记录
					if (ProductManager.isType107OrSub(device)) {
						AuthUnlockDao.getInstance().deleteByDeviceId(device.getDeviceId(),false);
						StatusRecordDao.getInstance().deleteByDeviceId(device.getDeviceId());
					}
					// The device row is removed after the lock records, because those deletes need
					// the deviceId of the device found above.
					deviceDao.deleteByUid(deviceUid);
				}

				// Runs for any result of 0, even when deviceUid is null, using the current family
				// id.
				DeviceDataUtil.clearHomeData(mContext,
						FamilyHelper.getCurrentFamilyId(), deviceUid);
			}
			onUnbindResult(event.getUid(), reSerial, event.getResult());
		} else {
			MyLogger.commLog().e(
					"onEventMainThread()-Serial not equal." + "reSerial:"
							+ reSerial + ",serial:" + mSerials);
		}
	}

	public void unBind(Context context, String uid) {
		mContext = context;
		Command command = ServerRequestBuilder.queryUserData(context, uid);
		MyLogger.commLog().d("unBind()-command:" + command);
		doRequestAsync(context, this, command);
	}

	/**
	 * If unbind successfully,method onUnbindResult() is called with the
	 * parameter <code>result</code> 0.
	 *
	 * @param reUid
	 *            unbound device uid
	 * @param reSerial
	 *            request serial
	 * @param result
	 *            unbind result
	 */
	public void onUnbindResult(String reUid, long reSerial, int result) {

	}

}
