/*
 * Describes one hub found during pairing: a display name, a pairing state code and a flag for an
 * already-added tip, on top of the fields inherited from HubBaseBean. Each isXxx state query
 * compares hubState with one distinct constant, so at most one of them is true at a time. The
 * mini-hub and alarm-host checks instead ask ProductManager, using the inherited uid and model.
 */
package com.zenlavex.homemate.device.hub.addhub;

import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.model.gateway.HubBaseBean;

/**
 * 配对网关
 */
public class AddHubBean extends HubBaseBean {


    /**
     * 这个网关是新网关
     */
    public static final int HUB_STATE_NEW_HUB = 0;
    /**
     * 网关已经由当前用户添加
     */
    public static final int HUB_STATE_ADDED_BY_CURRENT_USER = 1;
    /**
     * 网关已经被其他用户的添加
     */
    public static final int HUB_STATE_ADDED_BY_OTHER_USER = 2;
    /**
     * 网关由当前用户刚刚添加
     */
    public static final int HUB_STATE_NEW_ADDED_BY_CURRENT_USRE = 3;
    /**
     * 网关正在检查绑定关系
     */
    public static final int HUB_STATE_CHECKING = 4;
    /**
     * 网关未知状态
     */
    public static final int HUB_STATE_UNKNOW = 5;
    /**
     * 网关已经由其他家庭中的用户添加(同一局域网).
     */
    public static final int HUB_STATE_USER_OTHER_FAMILY = 6;
    /**
     * States are compared with ==, so every constant must keep a distinct value; 23 lies outside
     * the 0 to 7 run used by the others.
     */
    public static final int HUB_STATE_INIT = 7;
    public static final int HUB_STATE_ADDING = 23;


    /**
     * 网关名称
     */
    private String hubName;

    /**
     * 网关状态
     */
    private int hubState;
    private boolean isShowAlreadyAddTip;
    private boolean isMinHub;

    /**
     * A newly built bean has hubState 0, which isNewHub reports as true until setHubState is
     * called.
     */
    public AddHubBean() {
    }


    public boolean isUnknowState() {
        return hubState == HUB_STATE_UNKNOW;
    }

    public boolean isNewAddedByCurrentUser() {
        return hubState == HUB_STATE_NEW_ADDED_BY_CURRENT_USRE;
    }


    public boolean isAddedByOtherUser() {
        return hubState == HUB_STATE_ADDED_BY_OTHER_USER;
    }

    public boolean isAddedByOtherFamily() {
        return hubState == HUB_STATE_USER_OTHER_FAMILY;
    }


    public boolean isNewHub() {
        return hubState == HUB_STATE_NEW_HUB;
    }


    public boolean isAddedByCurrentUser() {
        return hubState == HUB_STATE_ADDED_BY_CURRENT_USER;
    }


    public void setHubName(String hubName) {
        this.hubName = hubName;
    }

    public String getHubName() {
        return hubName;
    }

    public boolean isShowAlreadyAddTip() {
        return isShowAlreadyAddTip;
    }

    public void setShowAlreadyAddTip(boolean showAlreadyAddTip) {
        isShowAlreadyAddTip = showAlreadyAddTip;
    }


    /**
     * Any int is accepted without a range check; a value that matches no constant makes every
     * state query return false.
     */
    public void setHubState(int hubState) {
        this.hubState = hubState;
    }

    public int getHubState() {
        return hubState;
    }

    public boolean isAddingHub() {
        return hubState == HUB_STATE_ADDING;
    }

    public boolean isCheckingState() {
        return hubState == HUB_STATE_CHECKING;
    }

    public boolean isIniting() {
        return hubState == HUB_STATE_INIT;
    }

    /**
     * Computed on each call from ProductManager with the inherited uid and model, not from a
     * stored value.
     */
    public boolean isMinHub() {
        return ProductManager.getInstance().isHubWifi(getUid(), getModel());
    }

    public boolean isAlarmHost() {
        return ProductManager.getInstance().isAlarmHost(getModel());
    }

    @Override
    public String toString() {
        // Logging a bean calls isMinHub, which reaches the ProductManager singleton, so toString
        // does more than read fields.
        return "AddHubBean{" +
                "hubName='" + hubName + '\'' +
                ", port=" + getPort() +
                ", hubState=" + hubState +
                ", isMinHub=" + isMinHub() +
                ", isAddedByCurrentUser=" + isAddedByCurrentUser() +
                ", isNewAddedByCurrentUser=" + isNewAddedByCurrentUser() +
                ", isAddedByOtherUser=" + isAddedByOtherUser() +
                ", isAddingHub=" + isAddingHub() +
                ", isNewHub=" + isNewHub() +
                ", isShowAlreadyAddTip=" + isShowAlreadyAddTip +
                "} " + super.toString();
    }
}
