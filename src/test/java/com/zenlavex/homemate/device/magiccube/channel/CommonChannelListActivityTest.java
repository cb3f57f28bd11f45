/*
 * Runs a TV box's common channel list against StandInHome's server, with the channel address
 * pointed at that server. The list opens the add page from its bar. Each ChannelInfoActivity is
 * built from the intent the list started, and its result is passed back with receiveResult,
 * because Robolectric does not deliver it. After the add and the delete, the list is paused and
 * resumed so it loads again. After the rename, it is destroyed and rebuilt from the same intent
 * instead. The server's request log, counted from a mark taken before the list opened, shows how
 * many channel tokens were requested.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hzy.tvmao.KookongSDK;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A TV box's common channels (the remote settings' entry): a channel added on the channel page is
 * listed when the list comes back, renamed on its page it shows its new name when the list is
 * opened again, and deleted from its page it goes; all with the one channel token the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonChannelListActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aCustomChannelAddedIsListedRenamedAndDeletedGoes() throws Exception {
        StandInHome.start();
        String boxId = StandInHome.addDevice(6, "TV box", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        // the channel server's address, as the host lookup gives it
        KookongSDK.setChannelUrl(OkHttpRequestClient.SERVER);
        // Records how many requests had arrived before the list opened, so only this test's
        // requests are counted later.
        int since = StandInHome.server().getReceived().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonChannelListActivity.class)
                .putExtra("device", DeviceDao2.getInstance().getDevice(boxId));
        ActivityController<CommonChannelListActivity> controller = Robolectric.buildActivity(CommonChannelListActivity.class, intent).setup();
        CommonChannelListActivity list = controller.get();
        ListView rows = list.getListView();

        // Calls the bar's click handler directly with a null view. The intent it starts is the add
        // page.
        list.onBarRightClick(null);
        Intent add = shadowOf(list).getNextStartedActivity();
        ChannelInfoActivity page = Robolectric.buildActivity(ChannelInfoActivity.class, add).setup().get();
        ((EditText) page.findViewById(R.id.et_channel_name)).setText("News");
        ((EditText) page.findViewById(R.id.et_channel_number)).setText("13");
        page.findViewById(R.id.btn_save).performClick();
        // The page does not finish at once after the save tap, so the test waits for it to finish.
        assertTrue("the channel page stayed open", StandInHome.waitFor(page::isFinishing));
        // Passes the page's result code and intent to the list, as Android would when the page
        // returns.
        shadowOf(list).receiveResult(add, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Pausing and resuming brings the list back to the foreground, and it then loads its rows
        // again.
        controller.pause().resume();
        assertTrue("the added channel is not listed", StandInHome.waitFor(() -> rows.getAdapter().getCount() == 1));
        assertEquals("News", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_channel_name)).getText().toString());

        // Clicking row 0 opens the channel page again, this time for the existing channel.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        page = Robolectric.buildActivity(ChannelInfoActivity.class, edit).setup().get();
        ((EditText) page.findViewById(R.id.et_channel_name)).setText("Sport");
        page.findViewById(R.id.btn_save).performClick();
        assertTrue("the channel page stayed open", StandInHome.waitFor(page::isFinishing));
        // No result is passed back here, so the rebuilt list has to fetch the new name on its own.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(CommonChannelListActivity.class, intent).setup();
        list = controller.get();
        ListView shown = list.getListView();
        assertTrue("the reopened list does not show the renamed channel", StandInHome.waitFor(() -> shown.getAdapter().getCount() == 1
                && "Sport".contentEquals(((TextView) shown.getAdapter().getView(0, null, shown).findViewById(R.id.tv_channel_name)).getText())));
        // Counts only the requests after the mark whose path ends in getOauthToken. Exactly one
        // means the first token served both list instances and both saves.
        assertEquals("channel token requests", 1, StandInHome.server().getReceived().subList(since, StandInHome.server().getReceived().size()).stream()
                .filter(request -> request.optString("path").endsWith("getOauthToken")).count());

        shown.performItemClick(shown.getAdapter().getView(0, null, shown), 0, 0);
        edit = shadowOf(list).getNextStartedActivity();
        page = Robolectric.buildActivity(ChannelInfoActivity.class, edit).setup().get();
        page.findViewById(R.id.btn_delete).performClick();
        assertTrue("the channel page stayed open", StandInHome.waitFor(page::isFinishing));
        shadowOf(list).receiveResult(edit, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        controller.pause().resume();
        // Checks the view of the list rebuilt after the rename, which the resume has reloaded.
        assertTrue("the deleted channel is still listed", StandInHome.waitFor(() -> shown.getAdapter().getCount() == 0));
    }
}
