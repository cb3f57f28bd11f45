/*
 * Drives the "member comes home" condition under Robolectric against StandInHome. setUp starts it,
 * names the Bluetooth adapter and logs in, and tearDown stops it. The test opens the member list
 * with condition extras, taps the member row and reads the popup that follows. It checks that the
 * current phone comes checked, confirms the popup, and then collects the texts shown in the member
 * list.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A "member comes home" condition: tapping the user on the member list lists the phones the user
 * logs in on (cmd 277), by the name the phone has, the one she is on checked; confirmed, it shows
 * under the user.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPhonesTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        // The same name is looked up in the popup and in the member list below, so all three
        // strings must match.
        BluetoothAdapter.getDefaultAdapter().setName("Anna's phone");
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void memberListsThePhonesSheLogsInOn() throws Exception {
        // as the condition page opens it, once the family's address is set
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkageFamilyMemberListActivity.class)
                .putExtra("priority_level", 0).putExtra("condition_relation", "or")
                .putExtra("IntelligentSceneConditionType", 38).putExtra("scene_type", 2);
        LinkageFamilyMemberListActivity page = Robolectric.buildActivity(LinkageFamilyMemberListActivity.class, intent).setup().get();
        RecyclerView members = page.findViewById(R.id.rv_family_member);
        // Rows can appear only after the list's data arrives, so the list is laid out again on
        // each try until a row with the check item exists.
        assertTrue(StandInHome.waitFor(() -> {
            StandInHome.layout(members);
            return members.findViewById(R.id.item_title_describe_check) != null;
        }));
        members.findViewById(R.id.item_title_describe_check).performClick();

        // The popup is read as the latest one the application shadow recorded, and waitFor covers
        // a popup that shows after the tap returns.
        assertTrue(StandInHome.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View phones = popup.getContentView();
        StandInHome.layout(phones);
        View phone = StandInHome.withText(phones, "Anna's phone");
        assertTrue("the popup lists the phone", phone != null);
        // withText can return an inner text view, so the walk climbs parents up to the first view
        // tagged with tag_hmitem, the row that holds memberCheckBox.
        while (phone.getTag(R.id.tag_hmitem) == null) {
            phone = (View) phone.getParent();
        }
        // the phone she is on comes checked
        assertTrue(((CheckBox) phone.findViewById(R.id.memberCheckBox)).isChecked());
        // tv_right confirms the popup, and idle runs before the member list is laid out again so
        // that the confirmed phone can show in it.
        phones.findViewById(R.id.tv_right).performClick();
        StandInHome.idle();

        StandInHome.layout(members);
        List<String> rows = new ArrayList<>();
        // shownTexts fills rows, and the assert message prints all of them when the phone name is
        // missing.
        StandInHome.shownTexts(members, rows);
        assertTrue(rows.toString(), rows.contains("Anna's phone"));
    }
}
