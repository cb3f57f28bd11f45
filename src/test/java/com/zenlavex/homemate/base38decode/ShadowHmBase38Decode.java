// Stand-in for the native Matter code decoder (libbase38decode, not in this JVM host; robolectric.properties names it): decodes an "MT:" code's base38 and TLV with the Matter payload parser, and answers the maker's data it carries as JSON: "pid", the maker's model id (vendor element 0x80), and "mac", the device's MAC (vendor element 0x81); "{}" for a code that doesn't decode.
package com.zenlavex.homemate.base38decode;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import matter.onboardingpayload.OnboardingPayload;
import matter.onboardingpayload.OnboardingPayloadException;
import matter.onboardingpayload.OnboardingPayloadParser;

@Implements(HmBase38Decode.class)
public class ShadowHmBase38Decode {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * The decoded maker data as JSON: "pid" and "mac" where the code carries them.
     */
    @Implementation
    protected String base38Decode(String str) {
        JSONObject data = new JSONObject();
        try {
            OnboardingPayload payload = new OnboardingPayloadParser().parseQrCode(str);
            if (payload.getOptionalVendorData(0x80) != null) {
                data.put("pid", payload.getOptionalVendorData(0x80));
            }
            if (payload.getOptionalVendorData(0x81) != null) {
                data.put("mac", payload.getOptionalVendorData(0x81));
            }
        } catch (OnboardingPayloadException | JSONException e) {
            return "{}";
        }
        return data.toString();
    }
}
