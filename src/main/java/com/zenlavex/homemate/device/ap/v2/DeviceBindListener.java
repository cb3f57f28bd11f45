/*
 * Handles the result of the bind that DeviceUnbindListener starts. Success saves the SSID's
 * password, marks the flow done through setBindCancelled and opens the first device's next page.
 * Result 27 clears the unbinding flag and unbinds again, so the sequence restarts. Other failures
 * retry through BindRetryTask every 2 s while the bind countdown runs. All state lives in
 * ApBindFragment and is reached through its static accessors.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.mixpad.AddMixPadRelaySuccessActivity;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

class DeviceBindListener extends DeviceBindRequest {
	final ApBindFragment fragment;

	DeviceBindListener(final ApBindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBindResult(final String uid, final long time, final int result, final UserGatewayBind bind) {
		MyLogger.ylog().d("startBind onBindResult result:" + result);
		stopBind();
		ApBindFragment.setBindError(fragment, DeviceTypeUtil.isSpecialType8(result));
		// Set after a success, so any result that arrives afterwards is dropped.
		if (ApBindFragment.isBindCancelled(fragment)) {
			return;
		}
		if (result == 0) {
			WifiPasswordPrefs.saveWifiPassword(ApBindFragment.getAppContext(fragment), ApBindFragment.getOldSsid(fragment),
					ApBindFragment.getPassword(fragment));
			ApBindFragment.setBindCancelled(fragment, true);
			UserAccountPreferences.saveLoginStatus(ApBindFragment.getAppContext(fragment),
					UserAccountPreferences.getLastLoginUserName(ApBindFragment.getAppContext(fragment)), 0);
			final List<Device> devices = DeviceDao2.getInstance()
					.queryDevicesSorted(ApBindFragment.getEntityDevice(fragment).getMac());
			MyLogger.ylog().i("onBindResult: " + ApBindFragment.getEntityDevice(fragment).getMac() + " -> " + devices);
			if (CollectionUtil.isNotEmptyCollection(devices)) {
				// The first of the sorted devices for the MAC is the one opened; for a MixPad
				// relay, the whole list is reversed and passed to AddMixPadRelaySuccessActivity.
				final Device device = devices.get(0);
				MyLogger.commLog().d("onBindResult- device: " + device);
				if (ProductManager.getInstance().isMixPadRelay(device)) {
					Collections.reverse(devices);
					final Intent intent = new Intent(fragment.requireActivity(), AddMixPadRelaySuccessActivity.class);
					intent.putExtra("device_list_key", (Serializable) devices);
					intent.putExtra("device", device);
					fragment.startActivity(intent);
					fragment.requireActivity().finish();
				} else {
					ApBindFragment.openDeviceSettingFor(fragment, device);
				}
			} else {
				// A successful bind with no local devices for the MAC ends on the device-offline
				// page.
				MyLogger.ylog().i("onBindResult: 绑定成功、设备在线但没获取到设备列表，有可能是当前版本不支持设备？");
				ApBindFragment.showErrorPageFor(fragment, StringUtils.getString(R.string.device_net_error),
						StringUtils.getString(R.string.ap_bind_wifi_device_offline_tips));
			}
		} else if (result == 27) {
			MyLogger.ylog().i("重新解绑再绑定");
			// Clearing unbinding lets DeviceUnbindListener accept the next unbind result, which
			// then binds again.
			ApBindFragment.setUnbinding(fragment, false);
			if (ApBindFragment.getEntityDevice(fragment) != null && ApBindFragment.getUnbindCallback(fragment) != null) {
				ApBindFragment.getUnbindCallback(fragment).unBind(ApBindFragment.getAppContext(fragment),
						ApBindFragment.getEntityDevice(fragment).getMac());
			}
		} else if (ApBindFragment.getCountdownSeconds(fragment) > 0) {
			// Retries use BindRetryTask, which calls bind rather than bindWithSsid, so the SSID is
			// not sent again.
			ApBindFragment.getHandler(fragment).postDelayed(new BindRetryTask(this, uid), 2000L);
		}
	}
}
