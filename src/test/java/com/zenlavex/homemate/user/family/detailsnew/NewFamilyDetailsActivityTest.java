/*
 * Tests the family details page in two ways. Without a server, the page is opened on a family
 * inserted straight into FamilyDao. After a real login through LoginActivity against a
 * StubCloudServer, renaming the family must reach the server and show on the page. openDetails
 * writes the current user, the family row and the current family id before starting the activity
 * with the Family as its family_key extra. logIn points SocketConfig and HostManager at the
 * server, and the server field it sets tells tearDown whether the socket and TLS setting need
 * resetting.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.user.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Family details as the family list opens them: the withdraw-invitation button only with a pending invite. */
@RunWith(RobolectricTestRunner.class)
public class NewFamilyDetailsActivityTest {

    /**
     * The account both registered on the server and typed into the login screen;
     * HostManager.saveHost is keyed by it too.
     */
    private static final String USER = "user@example.com";

    /**
     * Stays null in tests that never call logIn; tearDown only cleans up when it is set.
     */
    private StubCloudServer server;

    @After
    public void tearDown() {
        if (server != null) {
            // Disconnects before stopping the server and restores SERVER_TLS, which logIn turned
            // off; the static setting would otherwise persist into later tests in the same JVM.
            MinaSocket.disconnect(MinaSocket.KEY_SERVER);
            SocketConfig.SERVER_TLS = true;
            server.stop();
        }
    }

    /**
     * Returns whether done became true within StandInHome's bounded wait.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return StandInHome.waitFor(done);
    }

    /**
     * Depth-first search for the first view of the given type, checking the view itself before its
     * children in order; null if none. logIn relies on the user name field being the first
     * EditText in the login layout.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The family the user administers, as the family list hands it to the details screen. */
    private NewFamilyDetailsActivity openDetails(String userId) {
        Context app = RuntimeEnvironment.getApplication();
        // Saved before the family is built, so the family's creator and the current user are the
        // same id.
        UserAccountPreferences.saveCurrentUserId(app, userId);
        Family family = new Family();
        family.setFamilyId("family-1");
        family.setFamilyName("Home");
        family.setCreator(userId);
        family.setIsAdmin(1);
        // The family is both stored in FamilyDao and made the current family before the activity
        // starts, besides being passed in the intent.
        FamilyDao.getInstance().insertOne(family);
        FamilyPrefs.setCurrentFamilyId("family-1");

        Intent intent = new Intent(app, NewFamilyDetailsActivity.class);
        intent.putExtra("family_key", family);
        NewFamilyDetailsActivity activity = Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
        // Runs the main-looper tasks posted during setup so the views are settled before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Logs in from the login screen against the stand-in server; returns the user's id. */
    private String logIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With port 0, start picks a free port and returns it; that one port is then used for both
        // plain and TLS connections.
        server = new StubCloudServer(0);
        String userId = server.addUser(USER, "e10adc3949ba59abbe56e057f20f883e");
        SocketConfig.SERVER_PORT = server.start();
        SocketConfig.SERVER_TLS_PORT = SocketConfig.SERVER_PORT;
        // TLS is off because the same plain port serves both settings; tearDown sets it back to
        // true.
        SocketConfig.SERVER_TLS = false;
        HostManager.saveCurrentServerHost(StubCloudServer.HOST);
        HostManager.saveHost(app, USER, StubCloudServer.HOST);
        // The socket is initialised only after the ports and host are written, so it connects to
        // this server.
        MinaSocket.initSocket();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = find(login.findViewById(android.R.id.content), EditText.class);
        // The password field and login button are found by position, as children 1 and 2 of the
        // name field's parent, so reordering that layout breaks the lookup.
        name.setText(USER);
        ((EditText) ((ViewGroup) name.getParent()).getChildAt(1)).setText("123456");
        ((ViewGroup) name.getParent()).getChildAt(2).performClick();
        // The login screen finishing is taken as the sign the login went through.
        assertTrue("the login did not finish", waitFor(login::isFinishing));
        return userId;
    }

    @Test
    public void renamingTheFamilySendsTheNewNameAndShowsIt() throws Exception {
        String userId = logIn();
        // the family as the server keeps it, which a rename (cmd 174) changes
        server.addTableRows("family", new JSONArray()
                .put(new JSONObject().put("familyId", "family-1").put("familyName", "Home").put("creator", userId)));
        // Opened after the server row exists under the same id, so the rename is for a family the
        // server knows.
        NewFamilyDetailsActivity activity = openDetails(userId);
        // The name row opens a DialogFragment tagged modifyFamilyName; idling lets the fragment
        // transaction run so findFragmentByTag finds it.
        activity.findViewById(R.id.info_family_name_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("modifyFamilyName")).getDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);

        // A name of only a space must be refused with the user_nickname_no toast while the dialog
        // stays open.
        input.setText(" ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.user_nickname_no), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("Cottage");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView name = activity.findViewById(R.id.info_family_name);
        // The label is polled within a bounded wait rather than checked once, as the update may
        // come after the server's reply.
        assertTrue("the name was not shown", waitFor(() -> "Cottage".contentEquals(name.getText())));
        // Any received request carrying both the new name and family-1 counts; the cmd number is
        // not checked.
        boolean sent = false;
        for (JSONObject request : server.getReceived()) {
            sent |= "Cottage".equals(request.optString("familyName")) && "family-1".equals(request.optString("familyId"));
        }
        assertTrue(sent);
    }

    @Test
    public void noPendingInviteShowsNoWithdrawButton() {
        // No logIn here, so server stays null and nothing on a server invites anyone to this
        // family.
        NewFamilyDetailsActivity activity = openDetails("user-1");

        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.info_family_name).isShown());
        // isShown is false if the view or any ancestor is not visible, so a hidden container also
        // passes.
        assertFalse(activity.findViewById(R.id.tvRevocation).isShown());
    }
}
