package com.zenlavex.homemate.common.ad;

/**
 * Reads the added-service entry JSON of the personal page.
 */
public class AddedServiceParser {

    private AddedServiceParser() {
    }

    /**
     * @return null when the JSON is empty or broken
     */
    public static AddedServiceInfo parse(String json) {
        return AdServiceUtil.parseAddedServiceInfo(json);
    }
}
