/*
 * Holds four string fields for one QR code entry in a mutable BaseBo bean; each setter stores its
 * argument as given and each getter returns it, so all four are null until set.
 */
package com.zenlavex.homemate.bo;

public class QRCode extends BaseBo {
    private String qrCodeId;
    private String qrCodeNo;
    private String type;
    private String picUrl;

    public String getQrCodeId() {
        return qrCodeId;
    }

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public String getQrCodeNo() {
        return qrCodeNo;
    }

    public void setQrCodeNo(String qrCodeNo) {
        this.qrCodeNo = qrCodeNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
