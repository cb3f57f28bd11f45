/*
 * Describes one tab of the bottom navigation bar: identifiers, position, version, icon addresses
 * and font colours for the default and selected states, and the view the tab opens. Constants give
 * the built-in tab ids, and the remaining string constants spell the field key names. The only
 * logic is in getSelectedFontColor, which swaps the stored colour for a fixed one on one build
 * flavour.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.AppUtils;

/**
 * Description： 底部导航视图
 */
public class AppNaviTab extends BaseBo {
	/**
	 * Home Default
	 */
	public static final transient String ID_HOME_DEFAULT = "home_default";
	/**
	 * Service Default
	 */
	public static final transient String ID_SERVICE_DEFAULT = "service_default";
	/**
	 * 智能安防的表id
	 */
	public static final transient String ID_SECURE_DEFAULT = "secure_default";
	/**
	 * Voice Default
	 */
	public static final transient String ID_VOICE_DEFAULT = "voice_default";
	/**
	 * Scene Default
	 */
	public static final transient String ID_SCENE_DEFAULT = "scene_default";
	/**
	 * My Default
	 */
	public static final transient String ID_MY_DEFAULT = "my_default";

	/**
	 * 商城模块视图
	 */
	public static final transient String ID_ZENLAVEX_STORE = "zenlavexStore";

	/**
	 * 商品模块视图
	 */
	public static final transient String ID_STORE_DEFAULT = "store";

	/**
	 * The text of each of these constants equals the name of the field it refers to.
	 */
	public static final transient String FACTORY_ID = "factoryId";
	public static final transient String NAVI_TAB_ID = "naviTabId";
	public static final transient String SEQUENCE = "sequence";
	public static final transient String VER_CODE = "verCode";
	public static final transient String DEFAULT_ICON_URL = "defaultIconUrl";
	public static final transient String SELECTED_ICON_URL = "selectedIconUrl";
	public static final transient String DEFAULT_FONT_COLOR = "defaultFontColor";
	public static final transient String SELECTED_FONT_COLOR = "selectedFontColor";
	public static final transient String VIEW_ID = "viewId";
	/**
	 * A fixed serialVersionUID keeps previously serialized tabs readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 6769260426930334695L;
	//唯一标识的视图ID
	private String naviTabId;
	// 所属的租户Appid
	private String factoryId;
	// 底部导航模块排列位置
	private int sequence;
	//视图版本
	private int verCode;
	//默认的图标地址
	private String defaultIconUrl;
	//选中的图标地址
	private String selectedIconUrl;
	//默认颜色值
	private String defaultFontColor;
	//选中颜色值
	private String selectedFontColor;
	//视图id
	private String viewId;

	public static final transient int VIEW_ID_TYPE_COUNT = 2;

	public String getNaviTabId() {
		return naviTabId;
	}

	public void setNaviTabId(String naviTabId) {
		this.naviTabId = naviTabId;
	}

	public String getFactoryId() {
		return factoryId;
	}

	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getDefaultIconUrl() {
		return defaultIconUrl;
	}

	public void setDefaultIconUrl(String defaultIconUrl) {
		this.defaultIconUrl = defaultIconUrl;
	}

	public String getSelectedIconUrl() {
		return selectedIconUrl;
	}

	public void setSelectedIconUrl(String selectedIconUrl) {
		this.selectedIconUrl = selectedIconUrl;
	}

	public String getDefaultFontColor() {
		return defaultFontColor;
	}

	public void setDefaultFontColor(String defaultFontColor) {
		this.defaultFontColor = defaultFontColor;
	}

	public String getSelectedFontColor() {
		// When AppUtils.isZhiJiaBuild() is true, the stored value is ignored even though
		// setSelectedFontColor still stores it, and toString still prints the stored value.
		if (AppUtils.isZhiJiaBuild()) {
			// 定制版本使用固定的选中字体颜色
			return "#F18F00";
		}
		// On other builds this returns the stored colour string unchanged, which may be null.
		return selectedFontColor;
	}

	public void setSelectedFontColor(String selectedFontColor) {
		this.selectedFontColor = selectedFontColor;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	@Override
	public String toString() {
		// BaseBo's toString is appended after the closing brace, so the base fields print after
		// the tab's own.
		return "AppNaviTab{" +
				"naviTabId='" + naviTabId + '\'' +
				", factoryId='" + factoryId + '\'' +
				", sequence=" + sequence +
				", verCode=" + verCode +
				", defaultIconUrl='" + defaultIconUrl + '\'' +
				", selectedIconUrl='" + selectedIconUrl + '\'' +
				", defaultFontColor='" + defaultFontColor + '\'' +
				", selectedFontColor='" + selectedFontColor + '\'' +
				", viewId='" + viewId + '\'' +
				"} " + super.toString();
	}
}
