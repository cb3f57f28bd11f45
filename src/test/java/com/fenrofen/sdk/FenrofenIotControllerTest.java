/*
 * Feeds FenrofenIotController.onReceived a response in the shape the native IoT client hands over,
 * and checks that a registered CustomerMsgListener receives the notify text decoded. The Recorder
 * collects every content string from each notify's params, in order.
 */
package com.fenrofen.sdk;

import static org.junit.Assert.assertEquals;

import com.fenrofen.sdk.bean.MeaiIotCustomerNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Results that the native IoT client hands to FenrofenIotController.onReceived. */
@RunWith(RobolectricTestRunner.class)
public class FenrofenIotControllerTest {

    static final class Recorder implements CustomerMsgListener {
        final List<String> contents = new ArrayList<>();

        @Override
        public void onCustomerMsg(MeaiIotCustomerNotify notify) {
            for (MeaiIotCustomerNotify.Param.InnerParam param : notify.params.params) {
                contents.add(param.content);
            }
        }
    }

    @Test
    public void aCustomerNotifyReachesTheRegisteredListenerDecoded() {
        FenrofenIotController controller = new FenrofenIotController();
        Recorder recorder = new Recorder();
        controller.addCustomerMsgListener(recorder);
        // The content is Base64 of UTF-8 text, and the whole notify document is embedded as a
        // quoted JSON string under result. The controller must therefore unquote it, parse it and
        // then decode the content.
        String content = Base64.getEncoder().encodeToString("Your ticket was answered".getBytes(StandardCharsets.UTF_8));
        String result = "{\"action\":\"notify\",\"params\":{\"params\":[{\"content\":\"" + content + "\"}]}}";
        String json = "{\"result\":" + org.json.JSONObject.quote(result) + "}";

        controller.onReceived(controller.RES_RESPONSE_RECV, json, 1);

        // Exactly one decoded content is expected, equal to the original text.
        assertEquals(List.of("Your ticket was answered"), recorder.contents);
    }
}
