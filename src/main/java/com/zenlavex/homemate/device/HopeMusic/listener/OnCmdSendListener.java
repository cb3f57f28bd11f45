package com.zenlavex.homemate.device.HopeMusic.listener;

import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;

/**
 * Sends a command to the music player (play mode, sound effect, volume, ...); the music screen
 * implements it and forwards the command to the device.
 */
public interface OnCmdSendListener {

    void sendCmd(HopeCmd cmd);
}
