/*
 * Keeps clones of the model, projection and view actions passed to conduct, and perform multiplies
 * them into a new 4x4 matrix as projection × view × model. conduct must run before perform, or
 * perform reaches null fields.
 */
package com.galvotra.fisheye.actor;

import android.opengl.Matrix;

import com.galvotra.fisheye.action.IAction;

/**
 * 演员的真正意义在于组织了 模型 视图 投影 三类行为
 * 由一个演员直接占据可以保持他们自己的状态
 *
 */
public class Actor implements IActor {

    // 演员演的模型
    private IAction model;

    // 演员演的投影
    private IAction projection;

    // 演员演的视图
    private IAction view;

    @Override
    public void conduct(IAction model, IAction projection, IAction view) {

        this.model = model.clone();
        this.projection = projection.clone();
        this.view = view.clone();
    }

    @Override
    public float[] perform() {

        float[] mvp = new float[16];

        Matrix.setIdentityM(mvp, 0);

        // 视图 * 模型
        float[] vm = new float[16];
        // Android Matrix is column-major, so view × model applies the model transform first.
        Matrix.multiplyMM(vm, 0, view.matrix(), 0, model.matrix(), 0);

        // 投影 * 视图 * 模型
        Matrix.multiplyMM(mvp, 0, projection.matrix(), 0, vm, 0);

        return mvp;
    }

}
