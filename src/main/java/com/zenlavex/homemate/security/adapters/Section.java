package com.zenlavex.homemate.security.adapters;

/**
 * Header row of a sectioned list (a day, a device group...): extraData is the header text.
 */
public class Section {
    private String extraData;

    public Section() {
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "Section{extraData='" + extraData + "'}";
    }
}
