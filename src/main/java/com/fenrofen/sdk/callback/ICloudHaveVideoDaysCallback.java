package com.fenrofen.sdk.callback;

import java.util.ArrayList;

/**
 * Days of a month with cloud video.
 */
public interface ICloudHaveVideoDaysCallback extends ICallBack {
    void onSuccess(String month, ArrayList<Integer> days);
}
