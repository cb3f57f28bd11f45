package com.velravik.smartlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velravik.entity.DeviceInfoEntity;
import com.velravik.sdk.exception.UnInstalledException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import rx.observers.TestSubscriber;

/**
 * Error path of the smartlink add: asking the platform about found cameras before the Velravik
 * SDK is installed fails the stream with UnInstalledException instead of throwing at the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QueryDevModelImplTest {

    @Test
    public void queryBeforeSdkInstallFailsTheStream() {
        DeviceInfoEntity found = new DeviceInfoEntity();
        found.setDeviceId("cam-1");

        TestSubscriber<List<DeviceInfoEntity>> sub = new TestSubscriber<>();
        new QueryDevModelImpl().obtainDeviceInfos(Arrays.asList(found)).subscribe(sub);
        sub.awaitTerminalEvent();

        sub.assertNoValues();
        assertEquals(1, sub.getOnErrorEvents().size());
        assertTrue(sub.getOnErrorEvents().get(0) instanceof UnInstalledException);
    }
}
