/*
 * Callbacks fired by DriftVideoOperationView's single action button.
 */
package com.zenlavex.homemate.flutter.camera;

public interface DriftVideoOperateListener {

    /** 重试视频加载 */
    void tryAgain();

    /** 查看帮助 */
    void onViewHelp();

}
