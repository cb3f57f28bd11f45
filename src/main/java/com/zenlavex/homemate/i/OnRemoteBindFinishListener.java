package com.zenlavex.homemate.i;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;

import java.util.List;

/**
 * result gives overall success; type says which step failed: connecting, or cutting the old link.
 */
public interface OnRemoteBindFinishListener {
    /**
     * 添加遥控绑定后的回调
     *
     * @param type         0为感应器连接当前设备失败了，1为感应器切断原先的连接失败了
     * @param bindSuccess  绑定成功的remoteBind数组
     * @param bindFail     绑定失败的error数组
     */
    void onRemoteBindFinish(String uid, boolean result, int type, List<RemoteBind> bindSuccess,
                            List<BindFail> bindFail);
}
