package com.velravik.player.window;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import com.velravik.player.entity.MultiChannel;
import com.velravik.player.listener.OnDoubleClickListener;
import com.velravik.player.listener.OnScreenTouchListener;
import com.velravik.player.listener.OnSingleClickListener;
import java.util.List;

public class MultiDividerCover {
    private int selectedChannel;
    private boolean integrate;
    private LayoutParams layoutParams;
    private OnDoubleClickListener onDoubleClickListener;
    private OnScreenTouchListener onScreenTouchListener;
    private OnSingleClickListener onSingleClickListener;
    private int selectedBorderColor;
    private int selectedBorderWidth;
    public MultiDividerCover() { }
    public MultiDividerCover(Context p0) { }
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
    public void setIntegrate(boolean bValue) {
        this.integrate = bValue;
    }
    public void setLayoutParams(LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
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
    public void setSelectedBorderColor(int iValue) {
        this.selectedBorderColor = iValue;
    }
    public void setSelectedBorderWidth(int iValue) {
        this.selectedBorderWidth = iValue;
    }
}
