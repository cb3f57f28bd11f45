package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.velravik.control.VideoDataType;
import com.zenlavex.homemate.bo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The record screen's tabs: a record fragment is handed its device with setData before it is
 * added, and reads it right after super.setData.
 */
@RunWith(RobolectricTestRunner.class)
public class VelravikVideoRecordBaseFragmentTest {

    @Test
    public void setDataHandsTheFragmentTheDeviceOfTheBundle() {
        Device device = new Device();
        device.setDeviceId("d0000000000000000000000000000001");
        device.setUid("velravik0001");
        device.setDeviceType(14);
        VelravikServerVideoRecordFragment fragment = new VelravikServerVideoRecordFragment();
        // as VelravikVideoRecordActivity's cloud tab builds it
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("data_type", VideoDataType.CLOUD);
        fragment.setArguments(bundle);

        fragment.setData(bundle);

        assertEquals("velravik0001", fragment.uid);
        assertSame(VideoDataType.CLOUD, fragment.dataType);
    }
}
