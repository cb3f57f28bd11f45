/*
 * Generic base for handlers that turn one typed H5 request into one typed response, with user and
 * family ids that subclasses fill in.
 */
package com.zenlavex.homemate.h5plugin.device.discovery;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;
import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;

/**
 * function:H5设备处理基类
 */
public abstract class BaseDiscoveryJsHandler<T extends BaseJsRequestParam, E extends BaseJsResponseParam> {
    protected String userId;
    protected String familyId;

    public abstract E handle(T t);
}
