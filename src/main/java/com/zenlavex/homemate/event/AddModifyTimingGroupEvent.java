/*
 * Carries the outcome of adding or changing a timing group: the group, its timings and, from the
 * six-argument constructor only, a special timing group.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SpecialTimingGroup;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import java.util.List;

public class AddModifyTimingGroupEvent extends BaseEvent {
    private TimingGroup timingGroup;
    private List<Timing> timings;
    private SpecialTimingGroup specialTimingGroup;

    public AddModifyTimingGroupEvent() {
    }

    /**
     * Sets the base fields directly and leaves specialTimingGroup null.
     */
    public AddModifyTimingGroupEvent(int cmd, long serial, int result, TimingGroup timingGroup, List<Timing> timings) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.timingGroup = timingGroup;
        this.timings = timings;
    }

    /**
     * Forwards the codes to BaseEvent's (cmd, serial, result) constructor, which gives the same
     * state as assigning them one by one.
     */
    public AddModifyTimingGroupEvent(int cmd, long serial, int result, TimingGroup timingGroup, SpecialTimingGroup specialTimingGroup, List<Timing> timings) {
        super(cmd, serial, result);
        this.timingGroup = timingGroup;
        this.specialTimingGroup = specialTimingGroup;
        this.timings = timings;
    }
    public TimingGroup getTimingGroup() {
        return timingGroup;
    }

    public List<Timing> getTimings() {
        return timings;
    }

    public SpecialTimingGroup getSpecialTimingGroup() {
        return specialTimingGroup;
    }
}
