package com.qiyukf.android.extension.servicekeeper.controller;

import androidx.annotation.NonNull;

import com.qiyukf.android.extension.servicekeeper.BaseController;
import com.qiyukf.android.extension.servicekeeper.exception.ServiceNotFoundException;
import com.qiyukf.android.extension.servicekeeper.service.AppService;

/**
 * @Description ServiceKeeper控制器接口  <br>
 * <b>controller of ServiceKeeper</b>
 */
public interface ServiceController extends BaseController {
    /**
     * 处理AppService，失败时抛出异常
     * <p/>
     * <b>handle the AppService, throws a checked exception on failure.</b>
     *
     * @throws ServiceNotFoundException 异常的服务类型
     *                                  <b>the service type invalid</b>
     */
    <ServiceTick extends AppService> ServiceTick handle(@NonNull ServiceTick service)
            throws ServiceNotFoundException;

    /**
     * 处理AppService，不声明受检异常
     * <p/>
     * <b>handle the AppService without a checked exception.</b>
     */
    <ServiceTick extends AppService> ServiceTick handleUnchecked(@NonNull ServiceTick service);
}
