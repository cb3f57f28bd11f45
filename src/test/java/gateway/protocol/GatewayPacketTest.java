package gateway.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The LAN gateway search: the query packet (cmd 86) the app sends is read back by the parser the
 * app uses for replies; a packet whose body doesn't match its CRC is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayPacketTest {

    @Test
    public void queryPacketRoundTrips() throws Exception {
        byte[] packet = GatewayPacketBuilder.buildQueryPacket(RuntimeEnvironment.getApplication(), "uid1", 4321L);

        assertNotNull(packet);
        assertEquals('h', packet[0]);
        assertEquals('d', packet[1]);
        JSONObject json = PacketParser.parseMessage(packet, "127.0.0.1", 10000);
        assertNotNull(json);
        assertEquals(86, json.getInt(GatewayPacketBuilder.KEY_CMD));
        assertEquals(4321L, json.getLong(GatewayPacketBuilder.KEY_SERIAL));
    }

    @Test
    public void corruptedBodyIsDropped() {
        byte[] packet = GatewayPacketBuilder.buildPacket(new JSONObject());
        packet[packet.length - 1] ^= 0x55;

        assertNull(PacketParser.parseMessage(packet, "127.0.0.1", 10000));
    }
}
