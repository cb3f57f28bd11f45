package com.zenlavex.homemate.device.smartlock;

import com.zenlavex.homemate.base.NewBaseFragment;

/**
 * 智能锁相关界面的基类Fragment。
 */
public abstract class BaseLockFragment extends NewBaseFragment {

    /**
     * 刷新锁状态。
     *
     * <p>默认实现为空，子类可根据需要选择性重写此方法。
     */
    public void refreshLockState() {
    }
}
