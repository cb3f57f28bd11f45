package com.zenlavex.homemate.model.control;

import com.zenlavex.homemate.bo.Command;

/**
 * 控制回调接口
 * @ClassName: ControlCallback
 * @Description: 用于接收控制命令的执行结果
 */
public interface ControlCallback {
    /**
     * 控制命令执行结果回调
     * @param result 结果码
     * @param command 命令信息
     */
    void onResult(int result, Command command);
}
