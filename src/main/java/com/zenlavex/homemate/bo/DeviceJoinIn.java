/*
 * Records one device join event on top of BaseBo: a join id, the extAddr, and int capabilities,
 * activeType, endpointNum and actualNum values. Each accessor passes its value through unchanged.
 */
package com.zenlavex.homemate.bo;

public class DeviceJoinIn extends BaseBo {
    private String joinInId;
    private String extAddr;
    private int capabilities;
    private int activeType;
    /**
     * endpointNum and actualNum are independent ints; nothing here compares them or keeps one
     * within the other's range.
     */
    private int endpointNum;
    private int actualNum;

    public String getJoinInId() {
        return joinInId;
    }

    public void setJoinInId(String joinInId) {
        this.joinInId = joinInId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public int getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(int capabilities) {
        this.capabilities = capabilities;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public int getEndpointNum() {
        return endpointNum;
    }

    public void setEndpointNum(int endpointNum) {
        this.endpointNum = endpointNum;
    }

    public int getActualNum() {
        return actualNum;
    }

    public void setActualNum(int actualNum) {
        this.actualNum = actualNum;
    }
}
