/*
 * Callback contract for reporting that a device's music status changed, passing the device uid
 * with its old and new MusicStatus.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import com.zenlavex.homemate.model.music.bo.MusicStatus;

/**
 * @Description:音乐状态接口
 */
public interface MusicStatusListener {
    void onStatusChanged(String uid, MusicStatus orign,MusicStatus currnet);
}
