package com.galvotra.fisheye.scene;

/**
 * 鱼眼画面的显示模式
 */
public enum SceneMode {
    /**
     * 吸顶: 整圆
     */
    DOME1,
    /**
     * 吸顶: 局部放大
     */
    DOME2,
    /**
     * 壁挂: 水平展开
     */
    DOME_HOR_NORMAL
}
