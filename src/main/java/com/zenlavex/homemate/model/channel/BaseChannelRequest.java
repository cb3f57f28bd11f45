package com.zenlavex.homemate.model.channel;

import com.zenlavex.common.http.BaseHttpRequest;

/**
 * Description: 频道服务器的HTTP请求基类。The channel server's address comes from the subclass
 * (BaseChannelApi.getUrl); parameters, method and the result parsing are BaseHttpRequest's.
 */
abstract class BaseChannelRequest<T> extends BaseHttpRequest<T> {
}
