package com.zenlavex.homemate.model.bind.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.model.bind.remote.objmodel.RemoteBindModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Remote binds of a scene panel's key against the stand-in server: an edit of bind rb-0 (cmd 220)
 * names rb-0 as the bind it replaces, and the answer replaces rb-0 locally; a new bind (cmd 219)
 * that the server keeps is saved locally.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteBindEditTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void editReplacesTheNamedBind() throws Exception {
        StandInHome.start();
        String panelId = StandInHome.addDevice(62, "Scene panel", StandInHome.ROOM_1);
        StandInHome.server().addTableRows("remoteBind", new JSONArray().put(new JSONObject()
                .put("remoteBindId", "rb-0").put("uid", StandInHome.HUB_UID).put("deviceId", panelId)
                .put("keyNo", 1).put("keyAction", 0).put("bindedDeviceId", "scene-3").put("order", "scene control")
                .put("value1", 3).put("deviceType", 2)));
        assertEquals(0, StandInHome.login());
        assertNotNull(new RemoteBindDao().getByRemoteBindId("rb-0"));

        // the new bind for the key, as a page builds it: no id of its own yet
        new RemoteBindEditModel(RuntimeEnvironment.getApplication())
                .editRemoteBind(StandInHome.HUB_UID, StandInHome.USER, StandInHome.FAMILY_ID, "rb-0", sceneBind(panelId));

        JSONObject sent = StandInHome.awaitRequest(request -> request.optInt("cmd") == 220);
        assertNotNull("no bind edit reached the server", sent);
        assertEquals("rb-0", sent.optString("deleteRemoteBindId"));
        assertEquals(true, StandInHome.waitFor(() -> new RemoteBindDao().getByRemoteBindId("rb-0") == null));
        assertEquals("scene-7", new RemoteBindDao().getByDeviceKeyAction(panelId, 1, 0).getBindedDeviceId());
    }

    @Test
    public void aKeptBindIsSaved() throws Exception {
        StandInHome.start();
        String panelId = StandInHome.addDevice(62, "Scene panel", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        new RemoteBindModel(RuntimeEnvironment.getApplication()).bindRemote(StandInHome.HUB_UID, StandInHome.USER, sceneBind(panelId));

        assertNotNull("no bind request reached the server", StandInHome.awaitRequest(request -> request.optInt("cmd") == 219));
        assertEquals(true, StandInHome.waitFor(() -> new RemoteBindDao().getByDeviceKeyAction(panelId, 1, 0) != null));
        assertEquals("scene-7", new RemoteBindDao().getByDeviceKeyAction(panelId, 1, 0).getBindedDeviceId());
    }

    /** Key 1 of the panel bound to run scene 7. */
    private static RemoteBind sceneBind(String panelId) {
        RemoteBind bind = new RemoteBind();
        bind.setUid(StandInHome.HUB_UID);
        bind.setDeviceId(panelId);
        bind.setKeyNo(1);
        bind.setKeyAction(0);
        bind.setBindedDeviceId("scene-7");
        bind.setCommand("scene control");
        bind.setValue1(7);
        bind.setDeviceType(2);
        return bind;
    }
}
