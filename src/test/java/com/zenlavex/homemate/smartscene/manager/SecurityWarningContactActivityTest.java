/*
 * Seeds one security row, five warning members and two securityWarning rows before login. It then
 * opens the alarm settings page on the security read back from SecurityDao, and follows the
 * contact entry to the contact list. The test checks the listing and the refused sixth contact,
 * then reorders by calling drop directly and reads the cmd 131 request. Finally it renames a
 * contact on its edit page. The list is rebuilt from the same intent afterwards, so the new name
 * has to come from what was saved. Toast text is found by walking the toast's view tree.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.dao.SecurityDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone warning contacts as the alarm settings open them: the five contacts the server's
 * tables give are listed in their sort order, moving one sends the new order (cmd 131), a
 * sixth contact is refused, and a contact renamed on its edit page is listed with the new name.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityWarningContactActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        // secType 1 is the value findByFamilyAndSecType asks for later in the test.
        StandInHome.server().addTableRows("security", new JSONArray().put(new JSONObject()
                .put("securityId", "sec1").put("familyId", StandInHome.FAMILY_ID).put("secType", 1)
                .put("isArm", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        JSONArray members = new JSONArray();
        // Members are added from 5 down to 1, so the server rows run in the reverse of
        // memberSortNum; Contact 1 showing first then shows the page sorts by memberSortNum and
        // not by arrival.
        for (int i = 5; i >= 1; i--) {
            // Every member belongs to warning sw1, and each phone number is the fixed prefix with
            // the index appended, so index 3 ends in 3.
            members.put(new JSONObject().put("warningMemberId", "wm" + i).put("secWarningId", "sw1")
                    .put("memberSortNum", i).put("memberName", "Contact " + i).put("memberPhone", "1380000000" + i)
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        StandInHome.server().addTableRows("warningMember", members);
        // the warning of the user for the family (its id: sec type 1 is set per family), and the
        // one the settings page made for the security on its first visit
        StandInHome.server().addTableRows("securityWarning", new JSONArray().put(new JSONObject()
                .put("secWarningId", "sw1").put("securityId", StandInHome.FAMILY_ID)
                .put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId())
                .put("warningType", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now))
                .put(new JSONObject().put("secWarningId", "sw0").put("securityId", "sec1")
                .put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId())
                .put("warningType", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // A non-zero result stops the test before any page is opened.
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void listsTheContactsInOrderAndSendsANewOrder() throws Exception {
        // Read from the phone's copy of the tables, which the login must have filled.
        Security security = SecurityDao.getInstance().findByFamilyAndSecType(StandInHome.FAMILY_ID, 1);
        assertNotNull("the security table was not read", security);
        Intent warning = new Intent().putExtra("security", security);
        // The security extra is put on first, and the intent gets its target class afterwards.
        SecurityWarningActivity settings = Robolectric.buildActivity(SecurityWarningActivity.class,
                warning.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SecurityWarningActivity.class))
                .setup().get();
        // Tapping the contact entry must start the contact list.
        settings.findViewById(R.id.contact).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecurityWarningContactActivity.class.getName(), intent.getComponent().getClassName());
        SecurityWarningContactActivity contacts = Robolectric.buildActivity(SecurityWarningContactActivity.class, intent)
                .setup().get();
        StandInHome.idle();

        ListView list = contacts.findViewById(R.id.contactListView);
        // All five seeded members are listed.
        assertEquals(5, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // Row 0 is Contact 1 with sort number 1, even though it was seeded last.
        assertEquals("Contact 1", ((TextView) first.findViewById(R.id.nameTextView)).getText().toString());
        // With rows present, the empty view stays gone.
        assertEquals(View.GONE, contacts.findViewById(R.id.emptyView).getVisibility());

        // the harmless mistake: a sixth contact
        contacts.findViewById(R.id.right_iv).performClick();
        // With five contacts already listed, the add tap shows contact_max_tip and opens no page.
        assertEquals(contacts.getString(R.string.contact_max_tip), toastText());
        assertNull(shadowOf(contacts).getNextStartedActivity());

        // drop(0, 2) moves the row at 0 to 2, and the asserts below expect 1,2,3,4,5 to become
        // 2,3,1,4,5, with wm2 first and wm1 third in the sent list.
        contacts.drop(0, 2);
        // Only a cmd 131 request that has a warningMemberModifyList matches, so any other 131
        // request is skipped.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 131 && r.has("warningMemberModifyList"));
        assertNotNull("the new order did not reach the server", sent);
        assertTrue("the tables' update time was not sent", sent.has("lastUpdateTime"));
        JSONArray modified = sent.getJSONArray("warningMemberModifyList");
        // All five members are sent, not just the moved one.
        assertEquals(5, modified.length());
        assertEquals("wm2", modified.getJSONObject(0).getString("warningMemberId"));
        assertEquals("wm1", modified.getJSONObject(2).getString("warningMemberId"));

        // A freshly built view of row 0 is used, and clicking its name must open the edit page.
        list.getAdapter().getView(0, null, list).findViewById(R.id.nameTextView).performClick();
        Intent edit = shadowOf(contacts).getNextStartedActivity();
        assertEquals(SecurityWarningEditContactActivity.class.getName(), edit.getComponent().getClassName());
        SecurityWarningEditContactActivity editPage = Robolectric.buildActivity(SecurityWarningEditContactActivity.class, edit).setup().get();
        ((TextView) editPage.findViewById(R.id.nameEditText)).setText("Mum");
        // The title bar's right text saves, and the page finishing is taken as the save being
        // done.
        editPage.findViewById(R.id.right_tv).performClick();
        assertTrue("the new name was not saved", StandInHome.waitFor(editPage::isFinishing));
        // A new contact list built from the same intent, so the names come from what was saved and
        // not from the first list's views.
        SecurityWarningContactActivity again = Robolectric.buildActivity(SecurityWarningContactActivity.class, intent).setup().get();
        ListView names = again.findViewById(R.id.contactListView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            shown.add(((TextView) names.getAdapter().getView(i, null, names).findViewById(R.id.nameTextView)).getText().toString());
        }
        // Checked with contains rather than by position, since the renamed contact's place in the
        // list is not fixed here.
        assertTrue(shown.toString(), shown.contains("Mum"));
    }

    /**
     * Reads the text of the most recent toast by searching its view.
     */
    private static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        return findText(view);
    }

    /**
     * Searches depth-first and returns the first TextView text met in child order, or null when
     * the tree has none; a toast with several texts yields only the first.
     */
    private static String findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = findText(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
