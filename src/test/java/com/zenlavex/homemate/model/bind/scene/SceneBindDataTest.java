package com.zenlavex.homemate.model.bind.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.bo.LinkageOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A linkage whose server copy has an output that the edited linkage no longer has: comparing the
 * two leaves that output to be deleted, and nothing to be modified.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneBindDataTest {

    @Test
    public void aRemovedOutputIsADeleteNotAModify() {
        LinkageOutput output = new LinkageOutput();
        output.setLinkageOutputId("lo-1");
        output.setDeviceId("d-1");
        output.setCommand("on");
        SceneBindData data = new SceneBindData();

        data.compareBindLists(Collections.singletonList(output), null);

        assertTrue(data.hasDeleteChanges(false));
        assertFalse(data.hasModifyChanges(false));
    }
}
