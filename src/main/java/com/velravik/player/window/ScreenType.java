/*
 * Layout codes for the player window, each tied to a screen number; getScreenType maps a number
 * back to its constant.
 */
package com.velravik.player.window;

public enum ScreenType {
    //单屏
    One(1),
    //四分屏
    Four(4),
    //通道播放
    Channel(100),
    //多通道播放
    MultiChannel(101),
    //本地下载播放
    LocalRecord(200);
    private int mScreenNum;

    ScreenType(int mScreenNum) {
        this.mScreenNum = mScreenNum;
    }

    public int getScreenNum() {
        return mScreenNum;
    }

    /**
     * Instance method, so it is called on any constant. For example 4 gives Four, and an unknown
     * value such as 3 falls back to One.
     */
    public ScreenType getScreenType(int num) {
        ScreenType type;
        switch (num) {
            case 1:
                type = One;
                break;
            case 4:
                type = Four;
                break;
            case 100:
                type = Channel;
                break;
            case 101:
                type = MultiChannel;
                break;
            case 200:
                type = LocalRecord;
                break;
            default:
                type = One;
        }
        return type;
    }
}
