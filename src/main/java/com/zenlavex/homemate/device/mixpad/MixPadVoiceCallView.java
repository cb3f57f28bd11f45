/*
 * Callbacks that MixPadVoiceCallPresenter uses to show loaded settings, allowed room names and
 * save outcomes.
 */
package com.zenlavex.homemate.device.mixpad;

/**
 * Desc 对话界面
 */


public interface MixPadVoiceCallView {

    /**
     * 更新语音对讲可见范围的配置
     *
     * @param roomNames     可见范围的内容
     */
    void onVisibilityChanged(int setVisibility, String roomNames);

    /**
     * beginTime and endTime are {hour, minute} arrays; times that cannot be parsed arrive as {0,
     * 0}.
     */
    void onNotDisturbChanged(int selectedOption, int[] beginTime, int[] endTime);

    void onAutoAnswerChanged(int setAnswer);

    void showAllowedRoomNames(String roomNameStr);

    /**
     * 返回操作结果
     */
    public void onSaveFinished(int result);

    /**
     * 保存配置的流程结束时调用
     */
    void onNoChange();

    void onConfigLoadFailed();

}
