/*
 * First half of the bind sequence started by bindDevice. A successful unbind sets the unbinding
 * flag, re-enables bind results and binds the same uid with the device type code, SSID and bind
 * source. Failures retry every 2 s through UnbindRetryTask while the bind countdown runs.
 */
package com.zenlavex.homemate.device.ap.v2;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

class DeviceUnbindListener extends DeviceUnbindRequest {
	final ApBindFragment fragment;

	DeviceUnbindListener(final ApBindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUnbindResult(final String uid, final long time, final int result) {
		MyLogger.ylog().i("onUnbindResult result:" + result);
		// 解绑成功后进行绑定
		if (ApBindFragment.isUnbinding(fragment)) {
			return;
		}
		if (result == 0) {
			ApBindFragment.setUnbinding(fragment, true);
			ApBindFragment.setBindCancelled(fragment, false);
			ApBindFragment.getBindCallback(fragment).bindWithSsid(ApBindFragment.getAppContext(fragment), uid,
					"" + ApBindFragment.getDeviceTypeCode(fragment), ApBindFragment.getOldSsid(fragment),
					NewDeviceAddActivity.bindSource);
			UserAccountPreferences.saveLoginStatus(ApBindFragment.getAppContext(fragment), uid, 0);
			UserAccountPreferences.saveLoginStatus(ApBindFragment.getAppContext(fragment),
					UserAccountPreferences.getLastLoginUserName(ApBindFragment.getAppContext(fragment)), 0);
		} else {
			if (ApBindFragment.getCountdownSeconds(fragment) > 0) {
				ApBindFragment.getHandler(fragment).postDelayed(new UnbindRetryTask(this, uid), 2000L);
			}
		}
	}
}
