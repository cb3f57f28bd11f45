package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;

/**
 * H5插件倒计时请求参数
 */
public class CountDownParam extends BaseJsRequestParam {
}
