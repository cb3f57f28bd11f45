/*
 * Holds one channel's alarm linkage settings: a channel number, an action value, and ten optional
 * settings for snapshots, recording, light and sound. Each optional setting is paired with a has_
 * flag saying whether its value was given. Getters, setters and toString each read or write fields
 * one at a time, with no checks or links between them. A caller that fills a value must therefore
 * set its flag in a separate call.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

/**
 * Fields are package-private, so classes in this package can assign them without the setters;
 * every field starts at 0 or false until set.
 */
public class AlarmActionRequest extends BaseCmdRequest {
    //通道号
    int ch_no;
    //告警联动动作定义值
    int action;
    //自动抓拍
    int action_autosnap;
    //是否有action_autosnap字段
    boolean has_action_autosnap;
    //抓拍数量
    int action_snap_num;
    //是否有action_snap_num字段
    boolean has_action_snap_num;
    //自动录像
    int action_autorec;
    //是否有action_autorec字段
    boolean has_action_autorec;
    //录像时长
    int action_rec_time;
    //是否有action_rec_time字段
    boolean has_action_rec_time;
    //灯光模式
    int action_light_mode;
    //是否有action_light_mode字段
    boolean has_action_light_mode;
    //灯亮度
    int action_light_brightness;
    //是否有action_light_brightness字段
    boolean has_action_light_brightness;
    //灯亮持续时间
    int action_light_duration;
    //是否有action_light_duration字段
    boolean has_action_light_duration;
    //声音模式
    int action_sound_mode;
    //是否有action_sound_mode字段
    boolean has_action_sound_mode;
    //音量；
    int action_sound_volume;
    //是否有action_sound_volume字段
    boolean has_action_sound_volume;
    //音频播放次数
    int action_sound_loop;
    //是否有action_sound_loop字段
    boolean has_action_sound_loop;

    /**
     * ch_no and action are the only fields with no has_ flag, so nothing marks either of them as
     * absent.
     */
    public int getAction() {
        return action;
    }

    /**
     * A value getter returns 0 for a setting never set, which can't be told apart from an explicit
     * 0 without the matching isHas_ getter.
     */
    public int getAction_autorec() {
        return action_autorec;
    }

    public int getAction_autosnap() {
        return action_autosnap;
    }

    /**
     * Light mode, brightness and duration each have their own flag, so any subset of the light
     * settings can be marked present.
     */
    public int getAction_light_brightness() {
        return action_light_brightness;
    }

    public int getAction_light_duration() {
        return action_light_duration;
    }

    public int getAction_light_mode() {
        return action_light_mode;
    }

    public int getAction_rec_time() {
        return action_rec_time;
    }

    public int getAction_snap_num() {
        return action_snap_num;
    }

    public int getAction_sound_loop() {
        return action_sound_loop;
    }

    /**
     * The sound settings work the same way: mode, volume and loop count are independent
     * value-and-flag pairs.
     */
    public int getAction_sound_mode() {
        return action_sound_mode;
    }

    public int getAction_sound_volume() {
        return action_sound_volume;
    }

    public int getCh_no() {
        return ch_no;
    }

    /**
     * Flag getters report only what was recorded through the matching setHas_ method; they never
     * look at the value fields.
     */
    public boolean isHas_action_autorec() {
        return has_action_autorec;
    }

    public boolean isHas_action_autosnap() {
        return has_action_autosnap;
    }

    public boolean isHas_action_light_brightness() {
        return has_action_light_brightness;
    }

    public boolean isHas_action_light_duration() {
        return has_action_light_duration;
    }

    public boolean isHas_action_light_mode() {
        return has_action_light_mode;
    }

    public boolean isHas_action_rec_time() {
        return has_action_rec_time;
    }

    public boolean isHas_action_snap_num() {
        return has_action_snap_num;
    }

    public boolean isHas_action_sound_loop() {
        return has_action_sound_loop;
    }

    public boolean isHas_action_sound_mode() {
        return has_action_sound_mode;
    }

    public boolean isHas_action_sound_volume() {
        return has_action_sound_volume;
    }

    /**
     * Value setters accept any int, negatives included, and leave the matching has_ flag as it
     * was.
     */
    public void setAction(int action) {
        this.action = action;
    }

    /**
     * For example, setAction_autorec(1) alone leaves isHas_action_autorec() false; call
     * setHas_action_autorec(true) as well to mark it present.
     */
    public void setAction_autorec(int action_autorec) {
        this.action_autorec = action_autorec;
    }

    public void setAction_autosnap(int action_autosnap) {
        this.action_autosnap = action_autosnap;
    }

    public void setAction_light_brightness(int action_light_brightness) {
        this.action_light_brightness = action_light_brightness;
    }

    public void setAction_light_duration(int action_light_duration) {
        this.action_light_duration = action_light_duration;
    }

    public void setAction_light_mode(int action_light_mode) {
        this.action_light_mode = action_light_mode;
    }

    public void setAction_rec_time(int action_rec_time) {
        this.action_rec_time = action_rec_time;
    }

    public void setAction_snap_num(int action_snap_num) {
        this.action_snap_num = action_snap_num;
    }

    public void setAction_sound_loop(int action_sound_loop) {
        this.action_sound_loop = action_sound_loop;
    }

    public void setAction_sound_mode(int action_sound_mode) {
        this.action_sound_mode = action_sound_mode;
    }

    public void setAction_sound_volume(int action_sound_volume) {
        this.action_sound_volume = action_sound_volume;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    /**
     * Setting a flag to true without a value marks that setting present with its current value,
     * which is 0 if it was never set.
     */
    public void setHas_action_autorec(boolean has_action_autorec) {
        this.has_action_autorec = has_action_autorec;
    }

    public void setHas_action_autosnap(boolean has_action_autosnap) {
        this.has_action_autosnap = has_action_autosnap;
    }

    public void setHas_action_light_brightness(boolean has_action_light_brightness) {
        this.has_action_light_brightness = has_action_light_brightness;
    }

    public void setHas_action_light_duration(boolean has_action_light_duration) {
        this.has_action_light_duration = has_action_light_duration;
    }

    public void setHas_action_light_mode(boolean has_action_light_mode) {
        this.has_action_light_mode = has_action_light_mode;
    }

    public void setHas_action_rec_time(boolean has_action_rec_time) {
        this.has_action_rec_time = has_action_rec_time;
    }

    public void setHas_action_snap_num(boolean has_action_snap_num) {
        this.has_action_snap_num = has_action_snap_num;
    }

    public void setHas_action_sound_loop(boolean has_action_sound_loop) {
        this.has_action_sound_loop = has_action_sound_loop;
    }

    public void setHas_action_sound_mode(boolean has_action_sound_mode) {
        this.has_action_sound_mode = has_action_sound_mode;
    }

    public void setHas_action_sound_volume(boolean has_action_sound_volume) {
        this.has_action_sound_volume = has_action_sound_volume;
    }

    /**
     * Prints each flag just before its value and calls no BaseCmdRequest method, so any state held
     * by the base class is not shown.
     */
    @Override
    public String toString() {
        return "AlarmActionRequest{" +
                "ch_no=" + ch_no +
                ", action=" + action +
                ", has_action_autosnap=" + has_action_autosnap +
                ", action_autosnap=" + action_autosnap +
                ", has_action_snap_num=" + has_action_snap_num +
                ", action_snap_num=" + action_snap_num +
                ", has_action_autorec=" + has_action_autorec +
                ", action_autorec=" + action_autorec +
                ", has_action_rec_time=" + has_action_rec_time +
                ", action_rec_time=" + action_rec_time +
                ", has_action_light_mode=" + has_action_light_mode +
                ", action_light_mode=" + action_light_mode +
                ", has_action_light_brightness=" + has_action_light_brightness +
                ", action_light_brightness=" + action_light_brightness +
                ", has_action_light_duration=" + has_action_light_duration +
                ", action_light_duration=" + action_light_duration +
                ", has_action_sound_mode=" + has_action_sound_mode +
                ", action_sound_mode=" + action_sound_mode +
                ", has_action_sound_volume=" + has_action_sound_volume +
                ", action_sound_volume=" + action_sound_volume +
                ", has_action_sound_loop=" + has_action_sound_loop +
                ", action_sound_loop=" + action_sound_loop +
                '}';
    }
}
