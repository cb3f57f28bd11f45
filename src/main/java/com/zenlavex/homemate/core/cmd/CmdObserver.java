/*
 * Relays command results to registered listeners: components register through
 * addCmdExecuteListener, and each cmdExecute call hands its four arguments unchanged to every
 * listener in registration order.
 */
package com.zenlavex.homemate.core.cmd;

import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CmdObserver {
    /**
     * Created eagerly, but the public constructor still allows separate instances, each with its
     * own listener list.
     */
    private static CmdObserver sCmdObserver = new CmdObserver();
    private List<CmdExecuteListener> mCmdExecuteListeners;

    public CmdObserver() {
        mCmdExecuteListeners = new ArrayList<>();
    }

    public static CmdObserver getInstance() {
        return sCmdObserver;
    }

    public void cmdExecute(int cmd, int errorCode, long serial, JSONObject content) {
        if (CollectionUtils.isNotEmpty(mCmdExecuteListeners)) {
            for (CmdExecuteListener listener : mCmdExecuteListeners) {
                if (listener != null) {
                    listener.onCmdCallback(cmd, errorCode, serial, content);
                }
            }
        }
    }

    /**
     * 添加命令回调监听器
     *
     * @param listener
     */
    public void addCmdExecuteListener(CmdExecuteListener listener) {
        // A listener already present by equals is not added again, so it is called at most once
        // per cmdExecute.
        if (listener != null && !mCmdExecuteListeners.contains(listener)) {
            mCmdExecuteListeners.add(listener);
        }
    }

    /**
     * 移除回调监听器
     *
     * @param listener
     */
    public void removeCmdExecuteListener(CmdExecuteListener listener) {
        if (listener != null) {
            mCmdExecuteListeners.remove(listener);
        }
    }
}
