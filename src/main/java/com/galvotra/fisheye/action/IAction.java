package com.galvotra.fisheye.action;

/**
 * 行为: 模型 / 视图 / 投影 之一, 可以保存和恢复状态
 */
public interface IAction extends Cloneable {

    /**
     * @return 4x4 矩阵
     */
    float[] matrix();

    /**
     * 回到初始状态
     */
    void reset();

    /**
     * 恢复最近一次 save 的状态
     */
    void restore();

    /**
     * 保存当前状态
     */
    void save();

    IAction clone();
}
