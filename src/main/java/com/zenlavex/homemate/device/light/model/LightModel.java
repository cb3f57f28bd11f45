package com.zenlavex.homemate.device.light.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.core.product.ProductManager;

import java.util.List;

/**
 * 灯具模式数据模型
 */
public interface LightModel {

    /**
     * 添加。
     * @param freMode 模式
     * @param callback 操作结果回调
     */
    void addMode(FrequentlyMode freMode, ResultCallback2 callback);

    /**
     * 获取当前模式。
     * @return 当前模式
     */
    FrequentlyMode getCurrentMode();

    /**
     * 刷新。
     * @param freMode 模式
     * @param callback 操作结果回调
     */
    void updateMode(FrequentlyMode freMode, ResultCallback2 callback);

    /**
     * 获取最大模式数目。
     * @return 最大模式数目
     */
    int getMaxModeCount();

    /**
     * 通知所有模式已改变。
     */
    void notifyModesChanged();

    /**
     * 通知灯具当前模式已改变。
     */
    void notifyCurrentModeChanged();

    /**
     * 通知所有。
     */
    void notifyAllChanged();

    /**
     * 操作模式。
     * @param freMode 模式
     * @param cancel 是否取消
     * @param callback 操作结果回调
     */
    void controlMode(FrequentlyMode freMode, boolean cancel, ResultCallback2 callback);

    /**
     * 获取所有模式。
     * @return 返回所有模式集合
     */
    List<FrequentlyMode> getModes();

    /**
     * from and to are indexes into the list returned by getModes.
     */
    void moveMode(int from, int to);

    void deleteMode(FrequentlyMode mode, ResultCallback2 callback);

    /**
     * In BaseLightModel a null listener throws IllegalArgumentException.
     */
    void addListener(ModeListener listener);

    void removeListener(ModeListener listener);

    /**
     * Drops all listeners. FrequentlyModeModel also unsubscribes from events and loads here.
     */
    void release();

    /**
     * Reloads the modes and tells the listeners.
     */
    void refresh();

    interface ResultCallback2 {
        /**
         * 操作结果回调接口
         * @param errorCode 0 为操作成功，否则为操作失败
         */
        void onResult(int errorCode);
    }

    interface ModeListener {
        /**
         * 当所有模式列表变化回调函数。
         * @param modes 所有当前模式列表
         */
        void onModesChanged(List<FrequentlyMode> modes);

        /**
         * 当前模式发生改变。
         * @param currentMode 当前模式
         */
        void onCurrentModeChanged(FrequentlyMode currentMode);
    }

    class LightModelFactory {
        /**
         * 创建灯具模式数据模型。
         * @param context 上下文
         * @param familyId 家庭 ID
         * @param device 设备
         * @return ProductManager.isType502Sub1061(device) 为 true 时返回 LightModeManager，否则返回 FrequentlyModeModel
         */
        public static LightModel create(Context context, String familyId, Device device) {
            // This same check gives these devices the higher mode limit in BaseLightModel.
            // familyId is used only by FrequentlyModeModel.
            if (ProductManager.isType502Sub1061(device)) {
                return new LightModeManager(context, device);
            }
            return new FrequentlyModeModel(context, familyId, device);
        }
    }
}
