package com.fenrofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.fenrofen.sdk.utils.SdkUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Request signing and parameter encryption. */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {

    @After
    public void tearDown() {
        FenrofenSmartSdk.mAppKey = null;
        FenrofenSmartSdk.mAppSecret = null;
    }

    @Test
    public void headerSignatureIsHmacSha1OfTheSortedFieldsWithTheAppSecret() throws Exception {
        FenrofenSmartSdk.mAppKey = "key1";
        FenrofenSmartSdk.mAppSecret = "secret1";

        HashMap<String, String> headers = SdkUtils.getOKHttpHeader("/v1/app/home/add");

        String content = "appKey=key1&nonce=" + headers.get("nonce") + "&path=/v1/app/home/add&timestamp="
                + headers.get("timestamp");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret1".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, headers.get("signature"));
        assertEquals(16, headers.get("nonce").length());
    }

    @Test
    public void withoutAnAppSecretNothingIsSigned() {
        assertEquals("", SdkUtils.getOKHttpHeader("/v1/x").get("signature"));
    }

    @Test
    public void encodedParameterDecodesOnlyWithTheSamePathAndTime() {
        String encoded = SdkUtils.encodeParam("user@example.com", "/v1/app/email/check/status", 1700000000000L);

        assertNotEquals("user@example.com", encoded);
        assertEquals("user@example.com", SdkUtils.decodeParam(encoded, "/v1/app/email/check/status", 1700000000000L));
        assertNotEquals("user@example.com", SdkUtils.decodeParam(encoded, "/v1/other", 1700000000000L));
    }
}
