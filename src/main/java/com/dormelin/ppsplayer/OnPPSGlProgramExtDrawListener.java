package com.dormelin.ppsplayer;

/**
 * @Description: opengl渲染扩展接口
 */
public interface OnPPSGlProgramExtDrawListener {

    /**
     * 程序初始化
     */
    void onProgramInit();

    /**
     * 扩展绘制
     */
    void onExtDraw();

    /**
     * 释放程序资源
     */
    void onProgramDeInit();

}
