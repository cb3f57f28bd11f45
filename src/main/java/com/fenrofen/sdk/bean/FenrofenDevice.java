/*
 * Groups a device list from the server into one list of CameraInfo per category (NVRs, doorbells,
 * chimes, IPCs, locks, cellular units, bases, locators, fountains and more), plus allList. Every
 * category uses the same CameraInfo element type, so the kind of device is known only from which
 * list holds it. The class only stores and returns the lists; it does not build allList from the
 * others and does not check that an entry appears in one list only.
 */
package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class FenrofenDevice {
    /**
     * Each list stays null when its JSON key is absent, rather than becoming empty, so a loop over
     * any getter needs a null check; a key sent as [] gives an empty list.
     */
    private List<CameraInfo> nvrs;
    private List<CameraInfo> picDoorbellInfos;
    private List<CameraInfo> doorBells;
    private List<CameraInfo> chimes;
    private List<CameraInfo> ipcs;
    /**
     * The JSON key must match this field name exactly, so renaming the field, here or on any
     * sibling list, stops Gson from filling it and leaves it null.
     */
    private List<CameraInfo> lock;
    private List<CameraInfo> cellularInfos;
    private List<CameraInfo> bases;
    private List<CameraInfo> newIoTDeviceList;
    private List<CameraInfo> nvrNeutrals;
    private List<CameraInfo> locatorList;
    private List<CameraInfo> flightCameras;
    private List<CameraInfo> voiceBells;
    private List<CameraInfo> fourthGenerations;
    private List<CameraInfo> baseStation;
    private List<CameraInfo> jingleInfos;
    private List<CameraInfo> waterFountainList;
    private List<CameraInfo> jingleBridgeList;
    private List<CameraInfo> batteryCameras;
    /**
     * allList is filled only when the server sends an allList key; nothing here merges the
     * category lists into it, so it can hold different entries from them, or be null while they
     * are not.
     */
    private List<CameraInfo> allList;

    /**
     * Getters return the stored list itself, so a caller that adds or removes entries changes what
     * every later caller of the same getter sees.
     */
    public List<CameraInfo> getNvrs() {
        return nvrs;
    }

    /**
     * Setters keep the passed reference without copying, so later changes to the caller's list
     * show through this object.
     */
    public void setNvrs(List<CameraInfo> nvrs) {
        this.nvrs = nvrs;
    }

    public List<CameraInfo> getPicDoorbellInfos() {
        return picDoorbellInfos;
    }

    public void setPicDoorbellInfos(List<CameraInfo> picDoorbellInfos) {
        this.picDoorbellInfos = picDoorbellInfos;
    }

    public List<CameraInfo> getDoorBells() {
        return doorBells;
    }

    public void setDoorBells(List<CameraInfo> doorBells) {
        this.doorBells = doorBells;
    }

    public List<CameraInfo> getChimes() {
        return chimes;
    }

    public void setChimes(List<CameraInfo> chimes) {
        this.chimes = chimes;
    }

    public List<CameraInfo> getIpcs() {
        return ipcs;
    }

    public void setIpcs(List<CameraInfo> ipcs) {
        this.ipcs = ipcs;
    }

    public List<CameraInfo> getLock() {
        return lock;
    }

    public void setLock(List<CameraInfo> lock) {
        this.lock = lock;
    }

    public List<CameraInfo> getCellularInfos() {
        return cellularInfos;
    }

    public void setCellularInfos(List<CameraInfo> cellularInfos) {
        this.cellularInfos = cellularInfos;
    }

    public List<CameraInfo> getBases() {
        return bases;
    }

    public void setBases(List<CameraInfo> bases) {
        this.bases = bases;
    }

    public List<CameraInfo> getNewIoTDeviceList() {
        return newIoTDeviceList;
    }

    public void setNewIoTDeviceList(List<CameraInfo> newIoTDeviceList) {
        this.newIoTDeviceList = newIoTDeviceList;
    }

    public List<CameraInfo> getNvrNeutrals() {
        return nvrNeutrals;
    }

    public void setNvrNeutrals(List<CameraInfo> nvrNeutrals) {
        this.nvrNeutrals = nvrNeutrals;
    }

    public List<CameraInfo> getLocatorList() {
        return locatorList;
    }

    public void setLocatorList(List<CameraInfo> locatorList) {
        this.locatorList = locatorList;
    }

    public List<CameraInfo> getFlightCameras() {
        return flightCameras;
    }

    public void setFlightCameras(List<CameraInfo> flightCameras) {
        this.flightCameras = flightCameras;
    }

    public List<CameraInfo> getVoiceBells() {
        return voiceBells;
    }

    public void setVoiceBells(List<CameraInfo> voiceBells) {
        this.voiceBells = voiceBells;
    }

    public List<CameraInfo> getFourthGenerations() {
        return fourthGenerations;
    }

    public void setFourthGenerations(List<CameraInfo> fourthGenerations) {
        this.fourthGenerations = fourthGenerations;
    }

    public List<CameraInfo> getBaseStation() {
        return baseStation;
    }

    public void setBaseStation(List<CameraInfo> baseStation) {
        this.baseStation = baseStation;
    }

    public List<CameraInfo> getJingleInfos() {
        return jingleInfos;
    }

    public void setJingleInfos(List<CameraInfo> jingleInfos) {
        this.jingleInfos = jingleInfos;
    }

    public List<CameraInfo> getWaterFountainList() {
        return waterFountainList;
    }

    public void setWaterFountainList(List<CameraInfo> waterFountainList) {
        this.waterFountainList = waterFountainList;
    }

    public List<CameraInfo> getJingleBridgeList() {
        return jingleBridgeList;
    }

    public void setJingleBridgeList(List<CameraInfo> jingleBridgeList) {
        this.jingleBridgeList = jingleBridgeList;
    }

    public List<CameraInfo> getBatteryCameras() {
        return batteryCameras;
    }

    public void setBatteryCameras(List<CameraInfo> batteryCameras) {
        this.batteryCameras = batteryCameras;
    }

    public List<CameraInfo> getAllList() {
        return allList;
    }

    public void setAllList(List<CameraInfo> allList) {
        this.allList = allList;
    }
}
