/*
 * Tells listeners how to set up the bottom tab bar, or to go to the login page; each constructor
 * sets its own subset of fields and leaves the rest at Java defaults.
 */
package com.zenlavex.homemate.event;

/**
 * 初始化底部布局
 */

public class InitBottomTabEvent {
    /**
     * 底部布局--主页、—智能、—场景、—我
     */
    private int bottomTabType;
    /**
     * 显示硬件智能
     */
    private boolean showFirstTab;
    /**
     * 跳转到登陆页面
     */
    private boolean toLoginActivity;

    //显示大主页
    public InitBottomTabEvent(int bottomTabType) {
        // showFirstTab and toLoginActivity both stay false here.
        this.bottomTabType = bottomTabType;
    }

    //显示新主页
    public InitBottomTabEvent(int bottomTabType, boolean showFirstTab) {
        this.bottomTabType = bottomTabType;
        this.showFirstTab = showFirstTab;
    }

    //跳转到登陆页面
    public InitBottomTabEvent(boolean toLoginActivity) {
        // Only this flag is set: bottomTabType stays 0 and showFirstTab stays false, so a
        // bottomTabType of 0 from this event does not come from the caller.
        this.toLoginActivity = toLoginActivity;
    }

    public int getBottomTabType() {
        return bottomTabType;
    }

    public void setBottomTabType(int bottomTabType) {
        this.bottomTabType = bottomTabType;
    }

    /**
     * Unlike toLoginActivity, this flag and the tab type can still be changed through setters
     * after construction.
     */
    public boolean getShowFirstTab() {
        return showFirstTab;
    }

    public void setShowFirstTab(boolean showFirstTab) {
        this.showFirstTab = showFirstTab;
    }

    public boolean isToLoginActivity() {
        return toLoginActivity;
    }

    @Override
    public String toString() {
        return "InitBottomTabEvent{" +
                "bottomTabType=" + bottomTabType +
                ", showFirstTab=" + showFirstTab +
                ", toLoginActivity=" + toLoginActivity +
                '}';
    }
}
