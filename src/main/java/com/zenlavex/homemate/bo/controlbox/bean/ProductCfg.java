/*
 * Holds one product configuration: a name, pid, version, class id and device count, plus a Product
 * with the product's identity and firmware version and a Protocol with a protocol type and its
 * config string. Product and Protocol are inner classes, not static nested ones, so each instance
 * is created through an existing ProductCfg (cfg.new Product()) and keeps a hidden reference to
 * it. Because all three types are Serializable, serializing a Product or Protocol on its own also
 * serializes the enclosing ProductCfg through that reference.
 */
package com.zenlavex.homemate.bo.controlbox.bean;

import java.io.Serializable;

public class ProductCfg implements Serializable{
    private String name;
    private String pid;
    private int version;
    private int classId;
    private Product product;
    private Protocol protocol;
    /**
     * Left out of toString, so it never shows in the printed form.
     */
    private int deviceCount;

    public int getClassId() {
        return classId;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public Product getProduct() {
        return product;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public int getVersion() {
        return version;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Stores the reference as passed, so later changes to that Product through its setters are
     * also seen through this ProductCfg.
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Includes product and protocol through string concatenation, so either may be unset and is
     * then printed as null.
     */
    @Override
    public String toString() {
        return "ProductCfg{" +
                "name='" + name + '\'' +
                ", pid='" + pid + '\'' +
                ", version=" + version +
                ", classId=" + classId +
                ", product=" + product +
                ", protocol=" + protocol +
                '}';
    }

    /**
     * Needs an enclosing ProductCfg to be constructed; a fresh instance has null strings and
     * FirmwareVersion 0.
     */
    public class Product implements Serializable{
        private String productName;//产品名称
        private String productType;//产品类型
        private String productID;//产品ID
        private String company;
        /**
         * Capitalized field; its accessors are getFirmwareVersion and setFirmwareVersion, and the
         * setter can assign it without this. because the parameter name differs in case.
         */
        private int FirmwareVersion;//产品固件版本

        public String getCompany() {
            return company;
        }

        public int getFirmwareVersion() {
            return FirmwareVersion;
        }

        public String getProductID() {
            return productID;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductType() {
            return productType;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setFirmwareVersion(int firmwareVersion) {
            FirmwareVersion = firmwareVersion;
        }

        public void setProductID(String productID) {
            this.productID = productID;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        @Override
        public String toString() {
            return "Product{" +
                    "productName='" + productName + '\'' +
                    ", productType='" + productType + '\'' +
                    ", productID='" + productID + '\'' +
                    ", company='" + company + '\'' +
                    ", FirmwareVersion=" + FirmwareVersion +
                    '}';
        }
    }


    /**
     * The config value is kept as one opaque string; nothing in this class parses it.
     */
    public class Protocol implements Serializable{
        private String type;
        private String config;

        public String getConfig() {
            return config;
        }

        public String getType() {
            return type;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Protocol{" +
                    "type='" + type + '\'' +
                    ", config='" + config + '\'' +
                    '}';
        }
    }

}
