/*
 * Defines a single error code constant for third-party platform operation failures.
 */
package com.zenlavex.homemate.model.thirdplatform;

public interface ThirdPlatformConstants {

    /**
     * 设备单品或则第三方平台操作失败的错误码.(Skill服务)
     */
    int ERROR_CODE = 10002001;
}
