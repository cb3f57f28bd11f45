/*
 * Hands SdCardInfoListener the device's answer text directly and records what reaches
 * ISDCardInfoCallback: parsed card info on success, or a failure code when the text can't be read.
 * JUnit builds a new test instance for each method, so info and failedCode start empty in every
 * test.
 */
package com.fenrofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenrofen.sdk.bean.SDCardInfo;
import com.fenrofen.sdk.callback.ISDCardInfoCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SD-card parameter answer of a camera, as the device controller's listener receives it.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardInfoListenerTest {
    private SDCardInfo info;
    private int failedCode;

    private final ISDCardInfoCallback callback = new ISDCardInfoCallback() {
        @Override
        public void onSuccess(SDCardInfo sdCardInfo) {
            info = sdCardInfo;
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            failedCode = errorCode;
        }
    };

    @Test
    public void deviceAnswerIsParsedIntoTheCardInfo() {
        SdCardInfoListener listener = new SdCardInfoListener(FenrofenUser.getInstance().getController(), callback);

        // The fields sit under data, and capacities stay as the device's strings, such as 59.5G.
        listener.PPSuccessHandler("{\"data\":{\"sdStatus\":1,\"errorNum\":0,\"sdCapacity\":\"59.5G\",\"sdRemainingCapacity\":\"12.0G\"}}");

        assertNotNull(info);
        assertEquals(1, info.getSdStatus());
        assertEquals("59.5G", info.getSdCapacity());
        assertEquals("12.0G", info.getSdRemainingCapacity());
    }

    @Test
    public void anUnreadableAnswerIsReportedAsAParseError() {
        SdCardInfoListener listener = new SdCardInfoListener(FenrofenUser.getInstance().getController(), callback);

        // Text that isn't JSON never reaches onSuccess and is reported with code 103.
        listener.PPSuccessHandler("not json");

        assertEquals(null, info);
        assertEquals(103, failedCode);
    }
}
