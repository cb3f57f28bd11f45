package com.zenlavex.homemate.device.magiccube.listener;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.view.custom.IrKeyButton;

/**
 * <Pre>
 *     Description: UI点击按键的回调
 * </Pre>
 */

public interface OnKeyClickListener {

    /** 快捷按键响应
     * @param btnKey 被点击的按键
     */
    void onKeyClick(IrKeyButton btnKey);


    /**
     * @param kkIr 红外码
     * @param kkIr8Key 被点击的按键
     */
    void onTvClick(KKIr kkIr, IrKeyButton kkIr8Key);


    /**绑定电视机
     * @param module      参数对象
     */
    void onTvBind(Device module);

}
