/*
 * Read-only view of the alarm action settings a device reports: snapshot, recording, light and
 * sound options. Each option is a has_ flag paired with an int value, and both are exposed through
 * plain getters. Callers check the flag first, because an option that was never set still reads as
 * 0, the int default, which cannot be told apart from a real 0.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

//get alarm action response
public class GetAlarmActionResponse extends BaseCmdResponse {
    /**
     * In each pair, the has_ field says whether the value beside it was set; while the flag is
     * false the value stays at 0.
     */
    boolean has_autosnap;
    int autosnap;

    boolean has_snap_num;
    int snap_num;

    boolean has_autorec;
    int autorec;

    boolean has_rec_time;
    int rec_time;

    boolean has_light_mode;
    int light_mode;

    boolean has_light_brightness;
    int light_brightness;

    boolean has_light_duration;
    int light_duration;

    boolean has_sound_mode;
    int sound_mode;

    boolean has_sound_volume;
    int sound_volume;

    boolean has_sound_loop;
    int sound_loop;

    /**
     * These return the raw int with no range check and no mapping to constants, so the meaning of
     * each number is fixed outside this class.
     */
    public int getAutorec() {
        return autorec;
    }

    public int getAutosnap() {
        return autosnap;
    }

    public int getLight_brightness() {
        return light_brightness;
    }

    public int getLight_duration() {
        return light_duration;
    }

    public int getLight_mode() {
        return light_mode;
    }

    public int getRec_time() {
        return rec_time;
    }

    public int getSnap_num() {
        return snap_num;
    }

    public int getSound_loop() {
        return sound_loop;
    }

    public int getSound_mode() {
        return sound_mode;
    }

    public int getSound_volume() {
        return sound_volume;
    }

    /**
     * Presence getters for the ten options; read these before calling the matching value getter.
     */
    public boolean isHas_autorec() {
        return has_autorec;
    }

    public boolean isHas_autosnap() {
        return has_autosnap;
    }

    public boolean isHas_light_brightness() {
        return has_light_brightness;
    }

    public boolean isHas_light_duration() {
        return has_light_duration;
    }

    public boolean isHas_light_mode() {
        return has_light_mode;
    }

    public boolean isHas_rec_time() {
        return has_rec_time;
    }

    public boolean isHas_snap_num() {
        return has_snap_num;
    }

    public boolean isHas_sound_loop() {
        return has_sound_loop;
    }

    public boolean isHas_sound_mode() {
        return has_sound_mode;
    }

    public boolean isHas_sound_volume() {
        return has_sound_volume;
    }

    @Override
    public String toString() {
        // Prints every flag beside its value, so a log line shows whether a 0 was reported or only
        // defaulted.
        return "GetAlarmActionResponse{" +
                "has_autosnap=" + has_autosnap +
                ", autosnap=" + autosnap +
                ", has_snap_num=" + has_snap_num +
                ", snap_num=" + snap_num +
                ", has_autorec=" + has_autorec +
                ", autorec=" + autorec +
                ", has_rec_time=" + has_rec_time +
                ", rec_time=" + rec_time +
                ", has_light_mode=" + has_light_mode +
                ", light_mode=" + light_mode +
                ", has_light_brightness=" + has_light_brightness +
                ", light_brightness=" + light_brightness +
                ", has_light_duration=" + has_light_duration +
                ", light_duration=" + light_duration +
                ", has_sound_mode=" + has_sound_mode +
                ", sound_mode=" + sound_mode +
                ", has_sound_volume=" + has_sound_volume +
                ", sound_volume=" + sound_volume +
                ", has_sound_loop=" + has_sound_loop +
                ", sound_loop=" + sound_loop +
                '}';
    }
}
