/*
 * Exercises LinkageManagerFragment on its own, created with new and never attached to an activity.
 * Setting a shorter condition list records the dropped conditions until resetEditState is called,
 * and the output state reported through the callback follows whether outputs are set.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinkageManagerFragmentTest {

    /** Conditions dropped while editing come back as deleted, so the screen can hand them on. */
    @Test
    public void droppedConditionsAreKeptAsDeletedUntilReset() {
        LinkageManagerFragment fragment = new LinkageManagerFragment();
        LinkageCondition kept = new LinkageCondition();
        kept.setLinkageType(9);
        LinkageCondition dropped = new LinkageCondition();
        dropped.setLinkageType(6);
        // The first call sets the starting list; the second call omits dropped and is compared
        // against the first, so dropped is reported as deleted.
        fragment.setLinkageConditions(new ArrayList<>(Arrays.asList(kept, dropped)));
        fragment.setLinkageConditions(new ArrayList<>(Arrays.asList(kept)));

        assertEquals(Arrays.asList(dropped), fragment.getDeletedConditions());
        // hasChanged(true) is true while a deletion is recorded.
        assertTrue(fragment.hasChanged(true));
        fragment.resetEditState();
        assertTrue(fragment.getDeletedConditions().isEmpty());
    }

    /** The save button follows whether the linkage has outputs. */
    @Test
    public void saveStateFollowsOutputs() {
        final List<Boolean> reported = new ArrayList<>();
        LinkageManagerFragment fragment = new LinkageManagerFragment();
        fragment.setCallback(new LinkageManagerFragment.LinkageManagerCallback() {
            // Only setHasLinkageOutput records anything; every other callback here is empty.
            public void onCloseRequested() { }
            public void onAutomationSaved(String uid) { }
            public void onSaveResult(int resultCode, String uid) { }
            public void setHasConditionLimit(boolean hasConditionLimit) { }
            public void setHasLinkageOutput(boolean hasLinkageOutput) { reported.add(hasLinkageOutput); }
            public void onDeleteLinkageRequested() { }
            public void onSave() { }
            public void onCancel() { }
            public void onOutputsSelected(List<LinkageOutput> outputItemList) { }
            public boolean isEditable() { return true; }
        });
        // With no outputs set, refreshSaveButton reports false; setting one output then reports
        // true, which gives the two recorded values in that order.
        fragment.refreshSaveButton();
        fragment.setLinkageOutputs(Arrays.asList(new LinkageOutput()));
        assertEquals(Arrays.asList(false, true), reported);
    }
}
