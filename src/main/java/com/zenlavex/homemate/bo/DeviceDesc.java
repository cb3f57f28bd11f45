/*
 * Carries the fixed description of a device product: its source, model names, QR code number,
 * picture address, endpoint set and type. It also holds flags for host, device category, Wi-Fi and
 * value-added service. It is a plain bean on BaseBo, with getters, setters and a toString for
 * logs, and string constants that spell out its field names as keys.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备描述</br>
 */
public class DeviceDesc extends BaseBo {
    private static final long serialVersionUID = -3402066703407452248L;

    /**
     * Each constant's text matches the field it refers to; preProductType and productType have no
     * constant.
     */
    public static final transient String DEVICE_DESC_ID = "deviceDescId";
    public static final transient String SOURCE = "source";
    public static final transient String PLUGIN_FLAG = "pluginFlag";
    public static final transient String TYPE = "type";
    public static final transient String HOST_FLAG = "hostFlag";
    public static final transient String DEVICE_FLAG = "deviceFlag";
    public static final transient String MODEL = "model";
    public static final transient String PRODUCT_MODEL = "productModel";
    public static final transient String ENDPOINT_SET = "endpointSet";
    public static final transient String QR_CODE_NO = "qrCodeNo";
    public static final transient String PRODUCT_NAME_ID = "productNameId";
    public static final transient String INTERNAL_MODEL = "internalModel";
    public static final transient String PIC_URL = "picUrl";
    public static final transient String VALUE_ADDED_SERVICE = "valueAddedService";
    public static final transient String WIFI_FLAG = "wifiFlag";

    private String deviceDescId;
    private String source;//设备来源
    /**
     * No getter or setter is declared for this field here; toString prints it.
     */
    private int hostFlag;//是否为主机
    private String type;//设备类型
    private String model;//设备型号
    private int deviceFlag;//设备分类
    /**
     * Kept as one raw string; nothing in this class splits or parses it.
     */
    private String endpointSet;
    private String internalModel;//内部型号
    private String qrCodeNo;//二维码号
    private String productModel;
    private String productNameId;
    private String picUrl;//图片地址
    /**
     * An int that starts at 0 when never set, unlike wifiFlag below.
     */
    private int valueAddedService;
    private String preProductType;//旧型号
    private String productType;//新型号
    /**
     * Starts at -1 rather than 0, so a description whose Wi-Fi flag was never set reads -1 and can
     * be told apart from an explicit 0.
     */
    private int wifiFlag = -1;

    public String getDeviceDescId() {
        return deviceDescId;
    }

    public int getDeviceFlag() {
        return deviceFlag;
    }

    public String getEndpointSet() {
        return endpointSet;
    }

    public String getInternalModel() {
        return internalModel;
    }

    public String getModel() {
        return model;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPreProductType() {
        return preProductType;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getProductNameId() {
        return productNameId;
    }

    public String getProductType() {
        return productType;
    }

    public String getQrCodeNo() {
        return qrCodeNo;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public int getValueAddedService() {
        return valueAddedService;
    }

    public int getWifiFlag() {
        return wifiFlag;
    }

    public void setDeviceDescId(String deviceDescId) {
        this.deviceDescId = deviceDescId;
    }

    public void setDeviceFlag(int deviceFlag) {
        this.deviceFlag = deviceFlag;
    }

    public void setEndpointSet(String endpointSet) {
        this.endpointSet = endpointSet;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPreProductType(String preProductType) {
        this.preProductType = preProductType;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setProductNameId(String productNameId) {
        this.productNameId = productNameId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setQrCodeNo(String qrCodeNo) {
        this.qrCodeNo = qrCodeNo;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValueAddedService(int valueAddedService) {
        this.valueAddedService = valueAddedService;
    }

    public void setWifiFlag(int wifiFlag) {
        this.wifiFlag = wifiFlag;
    }

    /**
     * Prints twelve fields with string values in single quotes. qrCodeNo, productNameId,
     * preProductType and productType are left out, and no inherited BaseBo fields appear.
     */
    @Override
    public String toString() {
        return "DeviceDesc{" +
                "deviceDescId='" + deviceDescId + '\'' +
                ", source='" + source + '\'' +
                ", model='" + model + '\'' +
                ", internalModel='" + internalModel + '\'' +
                ", productModel='" + productModel + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", endpointSet='" + endpointSet + '\'' +
                ", type='" + type + '\'' +
                ", hostFlag=" + hostFlag +
                ", wifiFlag=" + wifiFlag +
                ", deviceFlag=" + deviceFlag +
                ", valueAddedService=" + valueAddedService +
                '}';
    }
}
