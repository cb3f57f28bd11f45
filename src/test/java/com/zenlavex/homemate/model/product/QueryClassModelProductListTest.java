package com.zenlavex.homemate.model.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The product list of two pages, as the server pages it: each request asks for its own page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class QueryClassModelProductListTest {

    @Test
    public void eachRequestAsksForTheNextPage() throws Exception {
        List<Integer> asked = new CopyOnWriteArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        QueryClassModelProductList list = new QueryClassModelProductList() {
            @Override
            public void request(HttpCallBack callBack) {
                try {
                    asked.add(new JSONObject(getSignMap().get("reqData")).getJSONObject("args").optInt("pageNum"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                HttpResult result = new HttpResult();
                result.setRawData("{\"status\":0,\"pages\":2,\"data\":[]}");
                callBack.onSuccess(result);
            }

            @Override
            public void queryClassModelProductListFinish(int errorCode) {
                finished.countDown();
            }
        };
        list.request();

        assertTrue(finished.await(60, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(1, 2), asked);
    }
}
