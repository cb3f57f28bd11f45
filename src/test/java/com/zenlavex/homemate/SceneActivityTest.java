package com.zenlavex.homemate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A new scene from the scene list: the scene page opens with the default name whole (blanks
 * included) and the cursor at its end; a blank typed into the name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void newSceneShowsTheDefaultNameWhole() {
        SceneManageActivity list = Robolectric.buildActivity(SceneManageActivity.class).setup().get();
        list.findViewById(R.id.addScene_tv).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SceneActivity.class.getName(), intent.getComponent().getClassName());

        SceneActivity scene = Robolectric.buildActivity(SceneActivity.class, intent).setup().get();
        EditText name = scene.findViewById(R.id.etSceneName);
        String defaultName = scene.getString(R.string.scene_name_default);
        assertEquals(defaultName, name.getText().toString());
        assertEquals(defaultName.length(), name.getSelectionEnd());

        // the harmless mistake: a blank typed into the name
        name.getText().append(" 2");
        assertEquals(defaultName + "2", name.getText().toString());
    }
}
