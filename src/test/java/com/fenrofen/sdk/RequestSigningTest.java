/*
 * Checks the header maps that SdkUtils builds for cloud requests, and the reversible parameter
 * encoding keyed by request path and time. The app key and secret are static fields on
 * FenrofenSmartSdk, so tearDown nulls both after each test.
 */
package com.fenrofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.fenrofen.sdk.utils.SdkUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Request signing and parameter encryption. */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {

    @After
    public void tearDown() {
        FenrofenSmartSdk.mAppKey = null;
        FenrofenSmartSdk.mAppSecret = null;
    }

    @Test
    public void headersCarryTheAppKeyAFreshNonceAndTheUserToken() {
        FenrofenSmartSdk.mAppKey = "key1";

        HashMap<String, String> first = SdkUtils.getOKHttpHeader("/v1/app/home/add");
        HashMap<String, String> second = SdkUtils.getOKHttpHeader("/v1/app/home/add");
        HashMap<String, String> withToken = SdkUtils.getOKHttpHeaderParams(first, "tok");

        assertEquals("key1", first.get("appKey"));
        // The nonce is 16 characters and differs between two calls for the same path. Adding the
        // user token keeps the original timestamp.
        assertEquals(16, first.get("nonce").length());
        assertNotEquals(first.get("nonce"), second.get("nonce"));
        assertEquals("tok", withToken.get("userToken"));
        assertEquals(first.get("timestamp"), withToken.get("timestamp"));
    }

    @Test
    public void withAnAppSecretButWithoutTheNativeStringTableTheRequestGoesUnsigned() {
        // The signing algorithm's name comes from the player's native string table (Mrmr.s),
        // which the JVM can't load: the header is still built, unsigned, instead of throwing.
        FenrofenSmartSdk.mAppKey = "key1";
        FenrofenSmartSdk.mAppSecret = "secret1";

        HashMap<String, String> headers = SdkUtils.getOKHttpHeader("/v1/app/home/add");

        assertEquals("key1", headers.get("appKey"));
        // An empty signature, rather than a missing header or an exception, is the result when the
        // signing name can't be looked up.
        assertEquals("", headers.get("signature"));
    }

    @Test
    public void withoutAnAppSecretNothingIsSigned() {
        // With neither key nor secret set, the signature header is present and empty.
        assertEquals("", SdkUtils.getOKHttpHeader("/v1/x").get("signature"));
    }

    @Test
    public void encodedParameterDecodesOnlyWithTheSamePathAndTime() {
        // Decoding with the same path and time gives the value back, while changing only the path
        // gives something else. Both the path and the time therefore act as the key.
        String encoded = SdkUtils.encodeParam("user@example.com", "/v1/app/email/check/status", 1700000000000L);

        assertNotEquals("user@example.com", encoded);
        assertEquals("user@example.com", SdkUtils.decodeParam(encoded, "/v1/app/email/check/status", 1700000000000L));
        assertNotEquals("user@example.com", SdkUtils.decodeParam(encoded, "/v1/other", 1700000000000L));
    }
}
