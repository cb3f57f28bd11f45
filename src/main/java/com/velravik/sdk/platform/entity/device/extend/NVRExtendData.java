package com.velravik.sdk.platform.entity.device.extend;

public class NVRExtendData {
    private int[][] matrix;
    public void setMatrix(int[][] intss) {
        this.matrix = intss;
    }
}
