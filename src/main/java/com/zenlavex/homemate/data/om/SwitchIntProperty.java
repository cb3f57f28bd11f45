/*
 * A deprecated switch whose on and off values are "1" and "0", derived from the int getters. The
 * parent's getValueOnJson and getValueOffJson call the overridden methods, so they produce "1" and
 * "0".
 */
package com.zenlavex.homemate.data.om;

import java.io.Serializable;

/**
 * 类说明：开关状态用0 或者1 表示
 *
 */

@Deprecated
public class SwitchIntProperty extends SwitchProperty implements Serializable {

    /**
     * Uses the parent's no-arg constructor, so the key is "onOff".
     */
    public SwitchIntProperty() {
    }

    /** 1 */
    public int getIntOn(){
        return 1;
    }

    /** 0 */
    public int getIntOff() {
        return 0;
    }

    public int getValueInt(boolean isOpen) {
        return isOpen == true ? getIntOn() : getIntOff();
    }

    @Override
    public String getValueOff() {
        // getIntOff()+"" gives "0". A subclass that overrides getIntOff changes both the int and
        // the string form.
        return getIntOff()+"";
    }

    @Override
    public String getValueOn() {
        return getIntOn()+"";
    }

    @Override
    public String getValueStr(boolean isOpen) {
        // Goes through getValueInt, so it matches getValueOn and getValueOff: true gives "1",
        // false gives "0".
        return getValueInt(isOpen) + "";
    }

    public SwitchIntProperty(String key) {
        super(key);
    }
}
