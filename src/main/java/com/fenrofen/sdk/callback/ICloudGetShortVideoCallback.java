package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.VideoInfo;
import java.util.ArrayList;

/**
 * Cloud short videos of a range.
 */
public interface ICloudGetShortVideoCallback extends ICallBack {
    void onSuccess(ArrayList<VideoInfo> videos, String key, String iv);
}
