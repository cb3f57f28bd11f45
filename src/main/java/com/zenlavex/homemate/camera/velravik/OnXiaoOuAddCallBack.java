package com.zenlavex.homemate.camera.velravik;

/**
 * Result of adding a XiaoOu camera (XiaoOuAddBiz).
 */
public interface OnXiaoOuAddCallBack {
    void addSuccess();

    void addFail();
}
