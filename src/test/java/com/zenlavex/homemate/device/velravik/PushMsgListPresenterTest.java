/*
 * Checks the presenter's failure path: the SDK is pointed at a port where nothing listens,
 * messages are loaded, and the test pumps the main looper until the fake view records an error.
 * The assertions check that the error arrived on the main thread and that no groups or last
 * message were kept.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravik.sdk.http.annotation.UrlAnnotationParser;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.device.velravik.secondstage.CloudVideoView;
import com.zenlavex.homemate.stub.server.StubVelravikPlatform;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Platform messages: loading a camera's alarm messages with no Velravik server answering reports
 * a load error to the list view on the main thread and shows no message groups.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMsgListPresenterTest {

    /**
     * Records each callback in a field; a field still null means that callback never came.
     */
    static class View implements CloudVideoView {
        String error;
        /**
         * Kept so the test can check which thread delivered the error.
         */
        Thread errorThread;
        LinkedHashMap<String, List<FormatPushMsg>> groups;

        public void showVideoGroups(LinkedHashMap<String, List<FormatPushMsg>> g, String date,
                PullListMaskController.ListViewState state, boolean k) { groups = g; }
        public void onDateSelected(String date) { }
        public void showLoadError(String msg) { error = msg; errorThread = Thread.currentThread(); }
    }

    @Test
    public void messagesWithoutServerEndInALoadError() throws Exception {
        // the camera SDK started as its pages do, its platform calls sent where nothing listens
        VelravikSdkManager.getInstance().initSdk(RuntimeEnvironment.getApplication());
        // Started only to get a base URL and then stopped, so the presenter's request meets a
        // closed port instead of a server reply.
        StubVelravikPlatform gone = new StubVelravikPlatform();
        UrlAnnotationParser.setPlatformBaseUrl(gone.start());
        gone.stop();
        View view = new View();
        PushMsgListPresenter presenter = new PushMsgListPresenter(RuntimeEnvironment.getApplication(),
                "cam-1", "acct-1", view);
        presenter.loadMessages("cam-1", System.currentTimeMillis(), PushMsgListPresenter.LOAD_TYPE_INIT);

        long until = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // A result posted to the main looper runs only when the looper is idled; the sleep gives
        // the request's worker thread time. After WAIT_MS the loop ends with error still null, and
        // the next assertion fails.
        while (view.error == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(view.error);
        assertEquals(Looper.getMainLooper().getThread(), view.errorThread);
        // On failure neither the group list nor the last message is set.
        assertNull(view.groups);
        assertNull(presenter.getLastPushMsg());
    }
}
