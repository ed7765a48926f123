/*
 * Wraps StandInServer for tests. start brings one up and publishes its address in the
 * gallerex.server system property, and stop shuts it down and clears that property. signIn takes a
 * token for an email from the server and writes it, the login flag and the email into
 * PreferenceStore.
 */
package com.gallerex.android.testing;

import android.content.Context;

import java.io.IOException;

import app.common.PreferenceStore;
import server.StandInServer;

/**
 * Starts the stand-in server (stubs/server) in-process on 127.0.0.1, on a free port with a fresh
 * state from stubs/server/seed.json, and points the app's server setting (the system property
 * gallerex.server) at it.
 */
public final class TestServer {

    public final StandInServer server;

    private TestServer(StandInServer server) {
        this.server = server;
    }

    public static TestServer start() {
        try {
            // Port 0 lets the system pick a free port, and url() reports the one chosen.
            StandInServer server = StandInServer.start(0);
            System.setProperty("gallerex.server", server.url());
            return new TestServer(server);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The server's address, e.g. http://127.0.0.1:41234 (no trailing slash). */
    public String url() {
        return server.url();
    }

    /** Signs the user in on the server and stores the session as the app's login does. */
    public String signIn(Context context, String email) {
        String token = server.token(email);
        // The same token goes into both the bearer token and the plain token settings.
        PreferenceStore.setBearerToken(context, token);
        PreferenceStore.setToken(context, token);
        PreferenceStore.setLoggedIn(context, true);
        PreferenceStore.setUserEmail(context, email);
        return token;
    }

    /** Marks a served file (e.g. "/events/1/pages/about") as changed now, for refresh tests. */
    public void touch(String path) {
        server.touch(path);
    }

    public void stop() {
        server.stop();
        System.clearProperty("gallerex.server");
    }
}
