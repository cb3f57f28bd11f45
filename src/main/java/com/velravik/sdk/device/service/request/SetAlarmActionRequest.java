/*
 * Holds a request to set one channel's alarm actions: a channel number plus ten optional snapshot,
 * recording, light and sound settings. Each setting is paired with a has_ flag marking whether its
 * value is present. It carries the same pairs as AlarmActionRequest under shorter names and has no
 * action field. Accessors touch one field at a time with no checks, so setting a value and setting
 * its flag are two separate calls.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

/**
 * Fields are package-private and start at 0 or false, so a fresh request marks every optional
 * setting absent.
 */
public class SetAlarmActionRequest extends BaseCmdRequest {
    //int	通道号
    int ch_no;
    //bool	是否有autosnap字段
    boolean has_autosnap;
    //int	自动抓拍
    int autosnap;
    //bool	是否有snap_num字段
    boolean has_snap_num;
    //int	抓拍数量
    int snap_num;
    //bool	是否有autorec字段
    boolean has_autorec;
    //int	自动录像
    int autorec;
    //bool	是否有rec_time字段
    boolean has_rec_time;
    //int	动作时长
    int rec_time;
    //bool	是否有light_mode字段
    boolean has_light_mode;
    //int	灯光模式
    int light_mode;
    //bool	是否有light_brightness字段
    boolean has_light_brightness;
    //int	灯亮度
    int light_brightness;
    //bool	是否有light_duration字段
    boolean has_light_duration;
    //int	灯亮持续时间
    int light_duration;
    //bool	是否有sound_mode字段
    boolean has_sound_mode;
    //int	声音模式
    int sound_mode;
    //bool	是否有sound_volume字段
    boolean has_sound_volume;
    //int	音量
    int sound_volume;
    //bool	是否有sound_loop字段
    boolean has_sound_loop;
    //int	音频播放次数
    int sound_loop;

    /**
     * Getters return the stored value whether or not its flag is set, so 0 comes back both for an
     * unset setting and for an explicit 0.
     */
    public int getAutorec() {
        return autorec;
    }

    public int getAutosnap() {
        return autosnap;
    }

    /**
     * ch_no is the only field without a has_ flag.
     */
    public int getCh_no() {
        return ch_no;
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
     * Flag getters read only the has_ fields and never look at the values.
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

    /**
     * Value setters store any int, negatives included, and leave the matching flag as it was;
     * setAutorec(1) alone keeps isHas_autorec() false.
     */
    public void setAutorec(int autorec) {
        this.autorec = autorec;
    }

    public void setAutosnap(int autosnap) {
        this.autosnap = autosnap;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    /**
     * Flag setters are independent of the values: setHas_autorec(true) with no setAutorec call
     * marks autorec present with value 0.
     */
    public void setHas_autorec(boolean has_autorec) {
        this.has_autorec = has_autorec;
    }

    public void setHas_autosnap(boolean has_autosnap) {
        this.has_autosnap = has_autosnap;
    }

    public void setHas_light_brightness(boolean has_light_brightness) {
        this.has_light_brightness = has_light_brightness;
    }

    public void setHas_light_duration(boolean has_light_duration) {
        this.has_light_duration = has_light_duration;
    }

    public void setHas_light_mode(boolean has_light_mode) {
        this.has_light_mode = has_light_mode;
    }

    public void setHas_rec_time(boolean has_rec_time) {
        this.has_rec_time = has_rec_time;
    }

    public void setHas_snap_num(boolean has_snap_num) {
        this.has_snap_num = has_snap_num;
    }

    public void setHas_sound_loop(boolean has_sound_loop) {
        this.has_sound_loop = has_sound_loop;
    }

    public void setHas_sound_mode(boolean has_sound_mode) {
        this.has_sound_mode = has_sound_mode;
    }

    public void setHas_sound_volume(boolean has_sound_volume) {
        this.has_sound_volume = has_sound_volume;
    }

    /**
     * Light brightness, duration and mode each carry their own flag, so any subset of the light
     * settings can be marked present.
     */
    public void setLight_brightness(int light_brightness) {
        this.light_brightness = light_brightness;
    }

    public void setLight_duration(int light_duration) {
        this.light_duration = light_duration;
    }

    public void setLight_mode(int light_mode) {
        this.light_mode = light_mode;
    }

    public void setRec_time(int rec_time) {
        this.rec_time = rec_time;
    }

    public void setSnap_num(int snap_num) {
        this.snap_num = snap_num;
    }

    /**
     * The sound settings follow the same pattern: loop, mode and volume are independent
     * value-and-flag pairs.
     */
    public void setSound_loop(int sound_loop) {
        this.sound_loop = sound_loop;
    }

    public void setSound_mode(int sound_mode) {
        this.sound_mode = sound_mode;
    }

    public void setSound_volume(int sound_volume) {
        this.sound_volume = sound_volume;
    }

    /**
     * Lists each flag before its value, in declaration order, and leaves out any base-class state.
     */
    @Override
    public String toString() {
        return "SetAlarmActionRequest{" +
                "ch_no=" + ch_no +
                ", has_autosnap=" + has_autosnap +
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
