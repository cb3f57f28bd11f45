package com.zenlavex.homemate.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** A linkage output not saved yet (no id) equals the saved one with the same action, in a set too. */
public class LinkageOutputTest {

    @Test
    public void anUnsavedOutputIsFoundAmongTheSavedOnes() {
        LinkageOutput saved = output("o1");
        LinkageOutput added = output("");
        assertEquals(saved, added);
        assertEquals(saved.hashCode(), added.hashCode());
        Set<LinkageOutput> outputs = new HashSet<>();
        outputs.add(saved);
        assertTrue(outputs.contains(added));
    }

    private static LinkageOutput output(String id) {
        LinkageOutput output = new LinkageOutput();
        output.setLinkageOutputId(id);
        output.setUid("a0b1c2d3e4f5");
        output.setDeviceId("d0000000000000000000000000000001");
        output.setCommand("on");
        output.setDelayTime(5);
        return output;
    }
}
