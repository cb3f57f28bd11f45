/*
 * Holds an onFishModeChanged hook, given the new FishMode, whose body is empty.
 */
package com.velravik.player.listener;

import com.velravik.video.sdk.player.FishMode;

public class OnFishModeChangedListener {
    public void onFishModeChanged(FishMode fishMode) {
    }
}
