/*
 * Message object posted on the greenrobot EventBus to carry an instruction and its data to
 * subscribers. Each constructor fills one group of fields and leaves the rest at their defaults.
 * Constructors that take no action type leave it at 0, which the field comment ties to the
 * login-activity flag. Hub-upgrade, location and latest-message data are attached afterwards
 * through setters rather than through constructors.
 */
package com.zenlavex.homemate.model.main;

import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.event.main.LoadDataEvent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public class MainEvent implements Serializable {
    private int mainActionType;
    private int bottomTabType;
    private boolean showFirstTab = false;
    /**
     * mainActionType=0的时候使用
     */
    private boolean toLoginActivity;
    private Login365Event login365Event;
    /**
     * mainActionType=2的时候使用
     */
    private LoadDataEvent mLoadDataEvent;

    private HubUpgradeEvent mHubUpgradeEvent;

    private LocationResultEvent mLocationResultEvent;

    private List<MessageLast> mLatestMessages;

    /**
     * Posts an event whose action type is 13 on the default bus, with every other field left at
     * its default.
     */
    public static void noticeShowChinatelecomDialog() {
        MainEvent event = new MainEvent(13);
        EventBus.getDefault().post(event);
    }

    /**
     * Wrapping a LoadDataEvent always marks the event as type 2, matching the field comment on
     * mLoadDataEvent.
     */
    public MainEvent(LoadDataEvent event) {
        this.mainActionType = 2;
        this.mLoadDataEvent = event;
    }

    private String loadImportantDataUid;

    public MainEvent(int mainActionType) {
        this.mainActionType = mainActionType;
    }

    /**
     * Leaves mainActionType at 0 and the error code at 0; the two-argument form is needed to carry
     * an error code.
     */
    public MainEvent(boolean toLoginActivity) {
        this.toLoginActivity = toLoginActivity;
    }


    public int getToLoginActivityErrorCode() {
        return toLoginActivityErrorCode;
    }

    private int toLoginActivityErrorCode;

    public MainEvent(boolean toLoginActivity, int errorCode) {
        this.toLoginActivity = toLoginActivity;
        this.toLoginActivityErrorCode = errorCode;
    }

    public MainEvent(Login365Event login365Event) {
        this.login365Event = login365Event;
    }

    /**
     * Sets only the tab selection, and mainActionType stays 0. Here the int argument is the tab
     * type, unlike in the single-int constructor, where it is the action type.
     */
    public MainEvent(int bottomTabType, boolean showFirstTab) {
        this.bottomTabType = bottomTabType;
        this.showFirstTab = showFirstTab;
    }

    /**
     * Stores only the uid. Because three constructors take a single reference type, passing a bare
     * null here needs a cast to choose this overload.
     */
    public MainEvent(String loadImportantDataUid) {
        this.loadImportantDataUid = loadImportantDataUid;
    }

    public boolean getShowFirstTab() {
        return showFirstTab;
    }

    public int getMainActionType() {
        return mainActionType;
    }



    public int getBottomTabType() {
        return bottomTabType;
    }

    public boolean isToLoginActivity() {
        return toLoginActivity;
    }

    public Login365Event getLogin365Event() {
        return login365Event;
    }

    public LoadDataEvent getLoadDataEvent() {
        return mLoadDataEvent;
    }

    public String getLoadImportantDataUid() {
        return loadImportantDataUid;
    }

    public void setMainActionType(int mainActionType) {
        this.mainActionType = mainActionType;
    }

    public void setBottomTabType(int bottomTabType) {
        this.bottomTabType = bottomTabType;
    }

    public void setShowFirstTab(boolean showFirstTab) {
        this.showFirstTab = showFirstTab;
    }

    public HubUpgradeEvent getHubUpgradeEvent() {
        return mHubUpgradeEvent;
    }

    public void setHubUpgradeEvent(HubUpgradeEvent event) {
        mHubUpgradeEvent = event;
    }

    public void setLocationResultEvent(LocationResultEvent event) {
        mLocationResultEvent = event;
    }

    public LocationResultEvent getLocationResultEvent() {
        return mLocationResultEvent;
    }

    public void setLatestMessages(List<MessageLast> messages) {
        this.mLatestMessages = messages;
    }

    public List<MessageLast> getLatestMessages() {
        return mLatestMessages;
    }

    /**
     * Lists every field except toLoginActivityErrorCode, so that code does not appear in logs
     * built from this string.
     */
    @Override
    public String toString() {
        return "MainEvent{" +
                "mainActionType=" + mainActionType +
                ", bottomTabType=" + bottomTabType +
                ", showFirstTab=" + showFirstTab +
                ", toLoginActivity=" + toLoginActivity +
                ", login365Event=" + login365Event +
                ", mLoadDataEvent=" + mLoadDataEvent +
                ", mHubUpgradeEvent=" + mHubUpgradeEvent +
                ", mLocationResultEvent=" + mLocationResultEvent +
                ", mLatestMessages=" + mLatestMessages +
                ", loadImportantDataUid='" + loadImportantDataUid + '\'' +
                '}';
    }
}
