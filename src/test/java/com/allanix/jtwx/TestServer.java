package com.allanix.jtwx;

import stubserver.StubServer;

/**
 * The stand-in server for the tests: started once per JVM on a free port, and the app's server
 * setting (system property jtwx.server, read by utils.Constant) pointed at it before the app runs.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("jtwx.server", server.baseUrl());
        }
        return server;
    }
}
