package com.zenlavex.homemate.camera.velravik;

/**
 * Result of deleting a XiaoOu camera (XiaoOuDeleteBiz): the uid of the deleted camera, or a
 * failure.
 */
public interface OnDeleteXiaoOuCallBack {
    void deleteSuccess(String uid);

    void deleteFail();
}
