package com.zenlavex.homemate.device.light.action;

/**
 * 切换动作Listener
 */
public interface ToggleListener {

	/**
	 * 切换回调
	 *
	 * @param open 打开, 否则关闭
	 */
	void onToggled(boolean open);

}
