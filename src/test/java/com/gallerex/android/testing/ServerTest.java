/*
 * Base class for server tests. Before each test a server is started and then ApiClient is cleared.
 * After each test, built screens are destroyed before the server stops.
 */
package com.gallerex.android.testing;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiClient;

/** Each test talks to a fresh stand-in server on 127.0.0.1; the screens it built are closed after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected TestServer server;

    @Before
    public void startServer() {
        server = TestServer.start();
        ApiClient.clear();
    }

    @After
    public void stopServer() {
        Screens.closeAll();
        server.stop();
    }
}
