package com.zenlavex.homemate.view.custom.dialog;

/**
 * The kinds of dialog button. CustomizeDialog gives each its text and colour: cancel black,
 * neutral actions green, destructive ones red.
 */
public enum ButtonTextStyle {
    CANCEL_BTN, // 取消按钮
    CONFIRM_BTN, // 确定按钮
    EXIT_BTN, // 退出按钮
    KNOW_BTN, // 知道按钮
    GO_SET_BTN, // 去设置按钮
    MODIFY, // 修改按钮
    LOGIN_AGIN, // 重新登录
    ADD, // 添加按钮
    OK, // OK按钮
    RESET, // 重置按钮
    CANCEL_RESET, // 取消重置
    START_UP, // 开启
    GO_OPEN, // 去开启
    DELETE_BTN, // 删除按钮
    DISABLE, // 停用按钮
    UPGRADE, // 立即升级
    FORMAT, // 格式化
    REBOOT, // 重新启动
    IGNORE, // 忽略
    YES // 是
}
