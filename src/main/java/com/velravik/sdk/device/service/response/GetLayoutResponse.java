package com.velravik.sdk.device.service.response;

public class GetLayoutResponse {
    private int[] chans;
    private boolean code;
    private int matrix_x;
    private int matrix_y;
    public int[] getChans() {
        return chans;
    }
    public boolean getCode() {
        return code;
    }
    public int getMatrix_x() {
        return matrix_x;
    }
    public int getMatrix_y() {
        return matrix_y;
    }
}
