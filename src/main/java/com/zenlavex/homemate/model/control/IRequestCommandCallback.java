package com.zenlavex.homemate.model.control;

import com.zenlavex.homemate.bo.Command;

/**
 * 发送命令的回调
 */

public interface IRequestCommandCallback {

    /**
     * 发送命令的回调
     * @param result socket连接结果
     * @param command 具体的发送指令下去的信息
     */
    void onRequestCommand(int result, Command command);
}
