package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class FenrofenDevice {
    private String nvrs;
    private String picDoorbellInfos;
    private String doorBells;
    private String chimes;
    private String ipcs;
    private int lock;
    private String cellularInfos;
    private String bases;
    private String newIoTDeviceList;
    private String nvrNeutrals;
    private String locatorList;
    private String flightCameras;
    private String voiceBells;
    private String fourthGenerations;
    private String baseStation;
    private String jingleInfos;
    private String waterFountainList;
    private String jingleBridgeList;
    private String batteryCameras;
    private String allList;

    public String getNvrs() {
        return nvrs;
    }

    public void setNvrs(String nvrs) {
        this.nvrs = nvrs;
    }

    public String getPicDoorbellInfos() {
        return picDoorbellInfos;
    }

    public void setPicDoorbellInfos(String picDoorbellInfos) {
        this.picDoorbellInfos = picDoorbellInfos;
    }

    public String getDoorBells() {
        return doorBells;
    }

    public void setDoorBells(String doorBells) {
        this.doorBells = doorBells;
    }

    public String getChimes() {
        return chimes;
    }

    public void setChimes(String chimes) {
        this.chimes = chimes;
    }

    public String getIpcs() {
        return ipcs;
    }

    public void setIpcs(String ipcs) {
        this.ipcs = ipcs;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getCellularInfos() {
        return cellularInfos;
    }

    public void setCellularInfos(String cellularInfos) {
        this.cellularInfos = cellularInfos;
    }

    public String getBases() {
        return bases;
    }

    public void setBases(String bases) {
        this.bases = bases;
    }

    public String getNewIoTDeviceList() {
        return newIoTDeviceList;
    }

    public void setNewIoTDeviceList(String newIoTDeviceList) {
        this.newIoTDeviceList = newIoTDeviceList;
    }

    public String getNvrNeutrals() {
        return nvrNeutrals;
    }

    public void setNvrNeutrals(String nvrNeutrals) {
        this.nvrNeutrals = nvrNeutrals;
    }

    public String getLocatorList() {
        return locatorList;
    }

    public void setLocatorList(String locatorList) {
        this.locatorList = locatorList;
    }

    public String getFlightCameras() {
        return flightCameras;
    }

    public void setFlightCameras(String flightCameras) {
        this.flightCameras = flightCameras;
    }

    public String getVoiceBells() {
        return voiceBells;
    }

    public void setVoiceBells(String voiceBells) {
        this.voiceBells = voiceBells;
    }

    public String getFourthGenerations() {
        return fourthGenerations;
    }

    public void setFourthGenerations(String fourthGenerations) {
        this.fourthGenerations = fourthGenerations;
    }

    public String getBaseStation() {
        return baseStation;
    }

    public void setBaseStation(String baseStation) {
        this.baseStation = baseStation;
    }

    public String getJingleInfos() {
        return jingleInfos;
    }

    public void setJingleInfos(String jingleInfos) {
        this.jingleInfos = jingleInfos;
    }

    public String getWaterFountainList() {
        return waterFountainList;
    }

    public void setWaterFountainList(String waterFountainList) {
        this.waterFountainList = waterFountainList;
    }

    public String getJingleBridgeList() {
        return jingleBridgeList;
    }

    public void setJingleBridgeList(String jingleBridgeList) {
        this.jingleBridgeList = jingleBridgeList;
    }

    public String getBatteryCameras() {
        return batteryCameras;
    }

    public void setBatteryCameras(String batteryCameras) {
        this.batteryCameras = batteryCameras;
    }

    public String getAllList() {
        return allList;
    }

    public void setAllList(String allList) {
        this.allList = allList;
    }
}
