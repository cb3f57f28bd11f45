package com.zenlavex.homemate.message;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.MessageSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The security message list names the device a message is about: a message whose params name no
 * device and whose device is no longer in the family is named by its device type.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSecurityListAdapterTest {

    @Test
    public void aGoneSensorIsNamedByItsType() {
        Context context = RuntimeEnvironment.getApplication();
        MessageSecurity message = new MessageSecurity();
        message.setDeviceId("d-gone");
        message.setDeviceType(26);

        assertEquals(context.getString(R.string.device_type_INFRARED_SENSOR_26),
                MessageSecurityListAdapter.getDeviceDescription(context, "{\"roomName\":\"Hall\"}", message));
    }
}
