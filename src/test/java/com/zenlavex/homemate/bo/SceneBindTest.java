/*
 * assertFoundAs checks that equals, hashCode and HashSet lookup all agree for two SceneBind
 * objects. Three cases must match even though a field differs: a custom notification with a
 * different id, a group binding with a different uid and device, and an unsaved binding with an
 * empty id. A further test checks that the long constructor puts command, theme id and delay in
 * the right fields.
 */
package com.zenlavex.homemate.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** Scene bindings that equals calls the same are found in a set too. */
@RunWith(RobolectricTestRunner.class)
public class SceneBindTest {

    @Test
    public void aCustomNotificationIsFoundWhateverItsId() {
        // The two bindings differ only in id, b1 against b2. Both get the same action name, since
        // that is what must match here.
        SceneBind saved = bind("b1", "a0b1c2d3e4f5", "d1", "custom notification");
        saved.setActionName("Door open");
        SceneBind other = bind("b2", "a0b1c2d3e4f5", "d1", "custom notification");
        other.setActionName("Door open");
        assertFoundAs(saved, other);
    }

    @Test
    public void aGroupBindingIsFoundWhateverItsDevice() {
        SceneBind saved = bind("b1", "a0b1c2d3e4f5", "d1", "on");
        SceneBind other = bind("b1", "f5e4d3c2b1a0", "d2", "on");
        for (SceneBind bind : new SceneBind[]{saved, other}) {
            // Both get the group tag and tag id g1 while uid and device id differ, so the match
            // has to rest on the group.
            bind.setSceneBindTag(SceneBind.SCENE_BIND_GROUP);
            bind.setSceneBindTagId("g1");
        }
        assertFoundAs(saved, other);
    }

    @Test
    public void anUnsavedBindingIsFoundAmongTheSavedOnes() {
        // The empty id, as for a binding not saved yet, must still match the saved b1 with the
        // same uid, device and command.
        assertFoundAs(bind("b1", "a0b1c2d3e4f5", "d1", "on"), bind("", "a0b1c2d3e4f5", "d1", "on"));
    }

    @Test
    public void theConstructorKeepsCommandAndTheme() {
        // Only the fifth, sixth and eleventh of the thirteen arguments are checked: "on", "t1" and
        // 5.
        SceneBind bind = new SceneBind("a0b1c2d3e4f5", "user", "b1", "s1", "on", "t1", 0, 0, 0, 0, 5, 0, 0L);
        assertEquals("on", bind.getCommand());
        assertEquals("t1", bind.getThemeId());
        assertEquals(5, bind.getDelayTime());
    }

    /**
     * The hash codes must be equal too, because a HashSet only searches the bucket chosen by the
     * hash. Equal objects with different hashes would be missed by contains.
     */
    private static void assertFoundAs(SceneBind saved, SceneBind other) {
        assertEquals(saved, other);
        assertEquals(saved.hashCode(), other.hashCode());
        Set<SceneBind> binds = new HashSet<>();
        binds.add(saved);
        assertTrue(binds.contains(other));
    }

    /**
     * Only id, uid, device id and command are set, and every other field keeps its default.
     */
    private static SceneBind bind(String id, String uid, String deviceId, String command) {
        SceneBind bind = new SceneBind();
        bind.setSceneBindId(id);
        bind.setUid(uid);
        bind.setDeviceId(deviceId);
        bind.setCommand(command);
        return bind;
    }
}
