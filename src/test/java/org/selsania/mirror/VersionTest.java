package org.selsania.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class VersionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    String served;

    @Test
    public void onlyAHigherDottedNumberIsNew() throws Exception {
        System.setProperty("user.home", tmp.getRoot().getPath());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] body = (served + "\n").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        CvJMirror.getProperties().setProperty("versionUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            served = "1.10";
            assertTrue(Version.isNewVersionAvailable());
            assertEquals("1.10", Version.getLatestVersion());
            served = new Version().toString() + ".0";
            assertFalse(Version.isNewVersionAvailable());
            served = "0.99";
            assertFalse(Version.isNewVersionAvailable());
        } finally {
            server.stop(0);
        }
        try {
            Version.isNewVersionAvailable();
            throw new AssertionError("no server, no answer");
        } catch (IOException expected) {
        }
    }
}
