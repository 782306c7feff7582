package com.renvarix.identify;

import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.server.stub.BackendStub;
import com.renvarix.identify.server.stub.Store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Starts the backend stand-in (stubs/server) in this process once, on a free loopback port, and
 * points NetConstant.BASE_URL at it. Tests call start() before their requests and reset() when
 * they need the seed data again.
 */
public class TestBackend {

    /**
     * Null until the first start; the same server then serves the whole process.
     */
    private static String sBaseUrl;
    private static HttpServer sFixedReply;

    /**
     * Synchronized so concurrent first calls start only one server.
     */
    public static synchronized String start() {
        if (sBaseUrl == null) {
            try {
                // Port 0 lets the system choose a free port.
                sBaseUrl = BackendStub.start(0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        // Set on every call so a test that pointed BASE_URL elsewhere gets it back.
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

    /**
     * Points NetConstant.BASE_URL at a loopback server that answers every request with this body
     * (an error reply, or one that no bean parses); start() points it back at the stand-in.
     */
    public static synchronized void answerEveryRequestWith(String body) throws IOException {
        // The previous fixed-reply server is stopped so only one is left running.
        if (sFixedReply != null) sFixedReply.stop(0);
        sFixedReply = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        sFixedReply.createContext("/", exchange -> {
            // The request body is read in full before replying so the client's upload is not cut
            // off.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        sFixedReply.start();
        NetConstant.BASE_URL = "http://127.0.0.1:" + sFixedReply.getAddress().getPort() + "/";
    }
}
