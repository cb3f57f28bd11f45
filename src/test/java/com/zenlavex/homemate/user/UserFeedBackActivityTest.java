/*
 * Runs a loopback HTTP server from the JDK, points OkHttpRequestClient.SERVER at it and records
 * each request as its path, decoded query and decoded body joined by spaces. The test fills the
 * feedback page, taps the navigation bar's right text and reads the result from the latest toast.
 * A contact that fails the check must be refused with no request sent. A valid email must be sent,
 * close the page and produce exactly one /feedback/addFeedback request carrying both fields. setUp
 * and tearDown set and clear the static server address and stop the server.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Feedback: the text and contact go to the server; a contact that is neither phone nor email is refused. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedBackActivityTest {

    private HttpServer server;
    /**
     * Written from the server's handler thread and read by the test thread, hence a list built for
     * concurrent use.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress() below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // read returns -1 at the end of the stream; a 0 also ends the loop.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            // the parameters come in the query (the request's default content type) or the body
            received.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8")
                    + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            // Every path answers 200 with status 0, which the test expects the page to treat as a
            // successful send.
            byte[] out = "{\"status\":0,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            // The exact length is given so the response goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // SERVER is static, so every request the page makes in this test reaches this server until
        // tearDown clears it.
        OkHttpRequestClient.SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
        // Sets the current user id in preferences before any page is built.
        UserAccountPreferences.saveCurrentUserId(RuntimeEnvironment.getApplication(), "user-1");
    }

    @After
    public void tearDown() {
        OkHttpRequestClient.SERVER = null;
        server.stop(0);
    }

    /**
     * Returns the first text in the latest toast's view, or null when no toast has been shown.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : firstText(toast.getView());
    }

    /**
     * Depth-first search in child order: the first TextView found wins, whatever its text.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void feedbackReachesTheServerAndAWrongContactIsRefused() throws Exception {
        // opened from the store page's feedback entry
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFeedBackActivity.class);
        UserFeedBackActivity activity = Robolectric.buildActivity(UserFeedBackActivity.class, intent).setup().get();
        EditText content = activity.findViewById(R.id.inputcontent_editText);
        EditText contact = activity.findViewById(R.id.inputPhoneOrEmail_editText);
        // The send action is the navigation bar's right-hand text, not a button in the layout.
        TextView send = ((NavigationBar) activity.findViewById(R.id.navigationBar)).getRightTextView();

        content.setText("The hall lamp does not answer");
        contact.setText("not a contact");
        send.performClick();
        // Runs the queued main-looper work so the toast from the contact check is posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.please_input_the_right_email), toastText());

        contact.setText("user@example.com");
        send.performClick();
        // Polls every 50 ms up to StandInHome.WAIT_MS, running the main looper each round so the
        // page can react to the reply and finish; a WAIT_MS of 5000, for example, gives at most
        // 100 rounds.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.send_success), toastText());
        assertTrue(activity.isFinishing());
        // Exactly one request means the refused contact sent nothing.
        assertEquals(1, received.size());
        String request = received.get(0);
        assertTrue(request, request.startsWith("/feedback/addFeedback "));
        // The body was URL-decoded, so the spaces appear as typed.
        assertTrue(request, request.contains("content=The hall lamp does not answer"));
        assertTrue(request, request.contains("contact=user@example.com"));
    }
}
