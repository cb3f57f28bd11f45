/*
 * Holds standardIrId, irDeviceId and order strings plus a raw byte array in a mutable BaseBo bean.
 */
package com.zenlavex.homemate.bo;

public class StandardIr extends BaseBo {
    private String standardIrId;
    private String irDeviceId;
    private String order;
    /**
     * The setter keeps the caller's array and the getter hands out that same array, so writing to
     * it from either side changes this object.
     */
    private byte[] ir;

    public String getStandardIrId() {
        return standardIrId;
    }

    public void setStandardIrId(String standardIrId) {
        this.standardIrId = standardIrId;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public byte[] getIr() {
        return ir;
    }

    public void setIr(byte[] ir) {
        this.ir = ir;
    }
}
