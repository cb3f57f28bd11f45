/*
 * Links a model id to a product id and to a config URL with its configMd5 value, through plain
 * getters and setters.
 */
package com.zenlavex.homemate.bo.controlbox.bean;

import com.zenlavex.homemate.bo.BaseBo;

public class Profile extends BaseBo {

    /**
     * Static key names matching three of the four fields; modelId has no constant.
     */
    public final static transient String CONFIGURL = "configUrl";
    public final static transient String CONFIGMD5 = "configMd5";
    public final static transient String PRODUCTID = "productId";
    private String modelId;
    private String productId;
    private String configUrl;
    private String configMd5;

    public String getConfigMd5() {
        return configMd5;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getModelId() {
        return modelId;
    }

    public String getProductId() {
        return productId;
    }

    public void setConfigMd5(String configMd5) {
        this.configMd5 = configMd5;
    }

    /**
     * The URL and configMd5 are set independently, so nothing here keeps the two matched.
     */
    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
