package com.zenlavex.homemate.user.store;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

/**
 * 将结果回调给使用商店的Activity
 */

public interface JsInterfaceListener {
	/**
	 * 点击店面入口，展示商品详情
	 * @param detailPage  详情页面model
	 * @param showParams  打开详情方式（Native或者H5）
	 * @param taokeParams 淘客参数
	 * @param exParams    扩展参数
	 */
	void showTaobaoGoodsDetail(AlibcBasePage detailPage, AlibcShowParams showParams,
										   AlibcTaokeParams taokeParams, Map<String, String> exParams);

	/**
	 * 去购物车
	 * @param cartsPage 详情页面model
	 * @param showParams  打开详情方式（Native或者H5）
	 * @param taokeParams 淘客参数
	 * @param exParams    扩展参数
	 */
	void goToShoppingCar(AlibcBasePage cartsPage, AlibcShowParams showParams,
								 AlibcTaokeParams taokeParams, Map<String, String> exParams);

	/**
	 * H5回调的商品描述内容与图片链接内容
	 * @param description   描述内容
	 * @param imgLink  首张图片链接
	 */
	void getDescriptionCallBack(String description,String imgLink);

}
