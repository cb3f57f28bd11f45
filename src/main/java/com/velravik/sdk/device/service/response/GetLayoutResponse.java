/*
 * Read-only layout answer: an int array chans plus matrix_x and matrix_y. getChans hands out the
 * stored array itself, not a copy.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetLayoutResponse extends BaseCmdResponse {
    private int[] chans;
    private int matrix_x;
    private int matrix_y;
    public int[] getChans() {
        return chans;
    }
    public int getMatrix_x() {
        return matrix_x;
    }
    public int getMatrix_y() {
        return matrix_y;
    }
}
