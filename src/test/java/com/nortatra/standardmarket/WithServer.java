package com.nortatra.standardmarket;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** Each test starts the app against a fresh backend stand-in, with no library state left from an earlier test. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        AppDriver.freshProcess();
        server = ShopServer.startWithProxy();
    }

    @After
    public void stopServer() {
        server.stop();
        assertEquals("no API request in clear text", "[]", server.cleartext.toString());
    }
}
