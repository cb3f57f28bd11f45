/*
 * Extends the scene model with per-item display state: a progress state, the item's timings, the
 * nearest timing for today, a switch flag and a drag-scaling flag. getEnableTimings filters the
 * timings, and toString prints only these added fields.
 */
package com.zenlavex.homemate.scenelinkage;

import com.zenlavex.homemate.bo.SmartScene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于界面显示的情景和联动信息类
 */
public class SceneItemInfo extends SmartScene {
    //隐藏加载的状态
    public static final int STATE_HIDDEN = -1;
    /**
     * progressState takes one of these four values and starts at STATE_HIDDEN.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAIL = 2;

    public boolean showProgress = false;
    public int progressState = STATE_HIDDEN;
    public List<Timing> timingList;
    public Timing todayRecentTiming;
    public boolean switchOn = false;

    /**
     * 是否正在进行拖拽缩放的状态标志位
     */
    public boolean isScaling = false;

    /**
     * Returns a new list of the non-null timings whose isPause equals 1; a null or empty
     * timingList yields an empty list, never null.
     */
    public List<Timing> getEnableTimings() {
        List<Timing> enableTimings = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(timingList)) {
            for (Timing timing : timingList) {
                if (timing != null && timing.getIsPause() == 1) {
                    enableTimings.add(timing);
                }
            }
        }
        return enableTimings;
    }

    @Override
    public String toString() {
        return "SceneItemInfo{" +
                "showProgress=" + showProgress +
                ", progressState=" + progressState +
                ", timingList=" + timingList  +
                ", todayRecentTiming=" + todayRecentTiming +
                ", switchOn=" + switchOn +
                ", isScaling=" + isScaling +
                '}';
    }


}
