package com.velravik.vip.model;

public class VelravikVipException {
    public VelravikVipException() { }
    public VelravikVipException(String p0) { }
}
