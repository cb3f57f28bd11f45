package com.zenlavex.homemate.model.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenlavex.homemate.StandInHome;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The brand a family's hub was made for: at the login that saves the family's first hub bind, the
 * app asks the stand-in for the hub's custom info (getCustomInfo, by uid and model) and sets the
 * family's brand code from it (cmd 355).
 */
@RunWith(RobolectricTestRunner.class)
public class HubCustomInfoTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theHubsBrandBecomesTheFamilysBrandCode() throws Exception {
        StandInHome.start();
        StandInHome.server().addTableRows("customInfo", new JSONArray().put(new JSONObject()
                .put("uid", StandInHome.HUB_UID).put("brandCode", "seaside")));
        assertEquals(0, StandInHome.login());

        JSONObject brand = StandInHome.awaitRequest(r -> r.optInt("cmd") == 355 && "brandCode".equals(r.optString("paramId")));
        assertNotNull("no brand code set", brand);
        assertEquals("seaside", brand.optString("paramValue"));
        assertEquals(StandInHome.FAMILY_ID, brand.optString("familyId"));
    }
}
