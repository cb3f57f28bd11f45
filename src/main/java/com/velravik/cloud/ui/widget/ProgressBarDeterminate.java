package com.velravik.cloud.ui.widget;

public class ProgressBarDeterminate {
    private int visibility;
    public void setVisibility(int iValue) {
        this.visibility = iValue;
    }
}
