/*
 * Holds three strings, irDeviceId, company and model, in a mutable BaseBo bean; the irDeviceId
 * field shares its name with the one in StandardIr, and the accessors pass values through
 * unchanged.
 */
package com.zenlavex.homemate.bo;

public class StandardIrDevice extends BaseBo {
    private String irDeviceId;
    private String company;
    private String model;

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
