package com.renvarix.identify;

import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.server.stub.BackendStub;
import com.renvarix.identify.server.stub.Store;

import java.io.IOException;

/**
 * Starts the backend stand-in (stubs/server) in this process once, on a free loopback port, and
 * points NetConstant.BASE_URL at it. Tests call start() before their requests and reset() when
 * they need the seed data again.
 */
public class TestBackend {

    private static String sBaseUrl;

    public static synchronized String start() {
        if (sBaseUrl == null) {
            try {
                sBaseUrl = BackendStub.start(0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        NetConstant.BASE_URL = sBaseUrl;
        return sBaseUrl;
    }

    /** Starts again from the seed data. */
    public static void reset() {
        start();
        BackendStub.reset();
    }

    public static Store store() {
        start();
        return BackendStub.store();
    }
}
