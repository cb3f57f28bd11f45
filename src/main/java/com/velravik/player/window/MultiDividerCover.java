/*
 * Android FrameLayout that stores the settings of a multi-channel cover: the selected border color
 * and width, the integrate flag, and the single-click, double-click and touch listeners, each set
 * through its own setter that only assigns the field. getSelectedChannel returns the stored
 * channel index. The drawing and state hooks (multiDraw, onPlaying, and the methods that show and
 * hide the load progress and thumbnail) and bindScreenBit take their arguments but have empty
 * bodies, so they change neither the fields nor the view.
 */
package com.velravik.player.window;

import android.content.Context;
import android.widget.FrameLayout;
import com.velravik.player.entity.MultiChannel;
import com.velravik.player.listener.OnDoubleClickListener;
import com.velravik.player.listener.OnScreenTouchListener;
import com.velravik.player.listener.OnSingleClickListener;
import java.util.List;

public class MultiDividerCover extends FrameLayout {
    /**
     * Index of the selected channel; no method in this class assigns it, so it stays at 0.
     */
    private int selectedChannel;
    private boolean integrate;
    private OnDoubleClickListener onDoubleClickListener;
    private OnScreenTouchListener onScreenTouchListener;
    private OnSingleClickListener onSingleClickListener;
    private int selectedBorderColor;
    private int selectedBorderWidth;
    public MultiDividerCover(Context context) { super(context); }
    public void bindScreenBit(ScreenBit screenBit) {
    }
    public int getSelectedChannel() {
        return selectedChannel;
    }
    public void multiDraw(List<MultiChannel> list) {
    }
    public void onHideLoadPd() {
    }
    public void onHideLoadThumb() {
    }
    public void onPlaying() {
    }
    public void onShowLoadPb() {
    }
    public void onShowLoadThumb(String str) {
    }
    public void setIntegrate(boolean integrate) {
        this.integrate = integrate;
    }
    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }
    public void setOnScreenTouchListener(OnScreenTouchListener onScreenTouchListener) {
        this.onScreenTouchListener = onScreenTouchListener;
    }
    public void setOnSingleClickListener(OnSingleClickListener onSingleClickListener) {
        this.onSingleClickListener = onSingleClickListener;
    }
    public void setSelectedBorderColor(int selectedBorderColor) {
        this.selectedBorderColor = selectedBorderColor;
    }
    public void setSelectedBorderWidth(int selectedBorderWidth) {
        this.selectedBorderWidth = selectedBorderWidth;
    }
}
