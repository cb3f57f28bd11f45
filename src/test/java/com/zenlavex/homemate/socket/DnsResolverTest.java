package com.zenlavex.homemate.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The server-address lookup of the login: a lookup that answers at once (the tests' hosts file names
 * the server's host at this machine) reports at once, not only when its timeout comes.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsResolverTest {

    @Test
    public void aLookupReportsWithoutWaitingForTheTimeout() throws Exception {
        final CountDownLatch reported = new CountDownLatch(1);
        final AtomicReference<String[]> ipv4 = new AtomicReference<>(new String[0]);
        DnsResolver.getInstance().addCallback((dnsIpv4, dnsIpv6) -> {
            ipv4.set(dnsIpv4);
            reported.countDown();
        });

        // The main looper's clock stands still here, so the timeout never fires.
        DnsResolver.getInstance().resolveDomain("dns-host.example", 5000);

        assertTrue("the lookup was dropped", reported.await(StandInHome.WAIT_MS, TimeUnit.MILLISECONDS));
        assertArrayEquals(new String[]{"127.0.0.1"}, ipv4.get());
    }
}
