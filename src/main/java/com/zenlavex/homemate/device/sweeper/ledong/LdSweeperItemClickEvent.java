/*
 * Event object that carries a source string, a device and a number parsed from a QR code string.
 * The number is parsed in the constructor, and unparseable input falls back to a fixed value.
 */
package com.zenlavex.homemate.device.sweeper.ledong;

import com.zenlavex.homemate.bo.Device;

import java.io.Serializable;

public class LdSweeperItemClickEvent implements Serializable {

    private String from;
    private Device device;

    private int qrCodeNo;

    public LdSweeperItemClickEvent(String from, Device device,String qrCode) {
        this.from = from;
        this.device = device;
        setQrCodeNo(qrCode);
    }

    public Device getDevice() {
        return device;
    }

    public String getFrom() {
        return from;
    }

    public int getQrCodeNo() {
        return qrCodeNo;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * "12" gives 12; null, "" or any non-integer text makes parseInt throw, which is caught, and
     * the fixed fallback 0x01D0 is stored instead.
     */
    public void setQrCodeNo(String qrCode) {
        try {
            this.qrCodeNo = Integer.parseInt(qrCode);
        } catch (Exception e) {
            e.printStackTrace();
            this.qrCodeNo = 0x01D0;
        }
    }
}
