/*
 * Counts show and hide requests for one ProgressBar so that it is hidden only after every show has
 * a matching hide. For example, two shows leave the count at 2, and one hide leaves it at 1 with
 * the bar still visible. A further hide brings it to 0 and hides the bar. Passing force hides the
 * bar at once and resets the count to 0.
 */
package com.zenlavex.homemate.device.home;

import android.view.View;
import android.widget.ProgressBar;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class ProgressCounter {
    /**
     * 当前的ProgressBar
     */
    ProgressBar progressBar;
    /**
     * 记录当前ProgressBar显示的数量。如果显示了多个ProgressBar，则需要在所有ProgressBar消失后，才将其消失。
     */
    int progressCount;

    public ProgressCounter(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void changeProgress(int visible) {
        updateProgress(visible, false);
    }

    /**
     * 显示或隐藏ProgressBar
     *
     * @param visible 0：显示，其他：隐藏
     * @param force   是否强制隐藏，将计数器重置为0
     */
    public void updateProgress(int visible, boolean force) {
        // Nothing happens and nothing is counted when the bar is null.
        if (progressBar != null) {
            if (visible == View.VISIBLE) {
                progressCount++;
                progressBar.setVisibility(visible);
            } else {
                // Any value other than VISIBLE counts as a hide, and the count never drops below
                // 0.
                if (progressCount > 0) {
                    progressCount--;
                }
                if (progressCount == 0) {
                    // The bar is made INVISIBLE rather than GONE, so it keeps its layout space.
                    progressBar.setVisibility(View.INVISIBLE);
                } else if (force) {
                    progressCount = 0;
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
            MyLogger.kLog().d("progressCount:" + progressCount);
        }
    }
}
