package com.galvotra.fisheye.actor;

import com.galvotra.fisheye.action.IAction;

/**
 * 演员: 组织 模型 视图 投影 三类行为, 给出最终的 MVP 矩阵
 */
public interface IActor {

    /**
     * 接下三类行为(演员保存自己的副本)
     */
    void conduct(IAction model, IAction projection, IAction view);

    /**
     * @return 投影 * 视图 * 模型
     */
    float[] perform();
}
