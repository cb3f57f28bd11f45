/*
 * Base class for light mode models that holds the device, the context and a list of ModeListeners.
 * Each notify method asks the subclass once, through getModes or getCurrentMode, and passes that
 * same result to every listener in the order they were added. refresh and notifyAllChanged send
 * the modes first, then the current mode, and release drops all listeners.
 */
package com.zenlavex.homemate.device.light.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.core.product.ProductManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯具模式数据模型的基类库
 */
public abstract class BaseLightModel implements LightModel {
    /**
     * 设备
     */
    protected final Device device;
    /**
     * 上下文
     */
    protected final Context context;
    /**
     * 模式更新监听者集合
     */
    protected final List<ModeListener> listeners = new ArrayList<>();

    public BaseLightModel(Context context, Device device) {
        this.context = context;
        this.device = device;
    }

    @Override
    public void addListener(ModeListener listener) {
        // Rejecting null here means the notify loops never meet a null listener. Duplicates are
        // allowed, so a listener added twice is called twice.
        if (listener == null) {
            throw new IllegalArgumentException("listener 不能为 null");
        }
        listeners.add(listener);
    }

    @Override
    public int getMaxModeCount() {
        // Six modes by default and eight for devices that ProductManager reports as type 502 sub
        // 1061.
        int maxModeCount = 6;
        if (ProductManager.isType502Sub1061(device)) {
            maxModeCount = 8;
        }
        return maxModeCount;
    }

    @Override
    public void notifyModesChanged() {
        List<FrequentlyMode> modes = getModes();
        for (ModeListener listener : listeners) {
            listener.onModesChanged(modes);
        }
    }

    @Override
    public void notifyCurrentModeChanged() {
        FrequentlyMode currentMode = getCurrentMode();
        for (ModeListener listener : listeners) {
            listener.onCurrentModeChanged(currentMode);
        }
    }

    @Override
    public void refresh() {
        notifyAllChanged();
    }

    @Override
    public void notifyAllChanged() {
        notifyModesChanged();
        notifyCurrentModeChanged();
    }

    @Override
    public void removeListener(ModeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void release() {
        listeners.clear();
    }
}
