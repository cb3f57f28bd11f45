package com.zenlavex.homemate.scenelinkage.individuation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.smartscene.manager.MixPadExecutiveActionActivity;
import com.zenlavex.homemate.smartscene.manager.MixPadVoiceAnnouncementsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A MixPad's custom replies (individuation): the MixPad's individuation page opens the automation
 * editor in its individuation mode, whose "add" opens the phrase editor for that MixPad.
 */
@RunWith(RobolectricTestRunner.class)
public class IndividuationAutomationTest {

    private String mixpad;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        mixpad = StandInHome.addDevice(114, "MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void addOpensThePhraseEditorForTheMixPad() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IndividuationActivity.class);
        start.putExtra("device", DeviceDao2.getInstance().findByDeviceId(mixpad));
        IndividuationActivity page = Robolectric.buildActivity(IndividuationActivity.class, start).setup().get();
        StandInHome.idle();
        page.onBarRightClick(null);
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        StandInHome.idle();

        editor.findViewById(R.id.tv_add_individuation).performClick();
        ShadowActivity.IntentForResult phrase = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MixPadExecutiveActionActivity.class.getName(), phrase.intent.getComponent().getClassName());
        assertEquals(MixPadVoiceAnnouncementsFragment.class.getName(), phrase.intent.getStringExtra("executive_action_CLS_KEY"));
        assertEquals(3, phrase.intent.getIntExtra("executive_action_key", 0));
        assertEquals(15, phrase.requestCode);
    }
}
