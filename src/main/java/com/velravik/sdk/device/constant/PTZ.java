/*
 * Eight movement directions plus STOP, set as the code of a PtzCtrlRequest.
 */
package com.velravik.sdk.device.constant;

public enum PTZ {
    MOVE_DOWN, MOVE_DOWNLEFT, MOVE_DOWNRIGHT, MOVE_LEFT, MOVE_RIGHT, MOVE_UP, MOVE_UPLEFT, MOVE_UPRIGHT, STOP;
}
