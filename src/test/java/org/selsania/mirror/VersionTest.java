/*
 * Serves chosen version strings from a local server and checks that only a higher dotted number
 * counts as new, then that a stopped server gives an IOException.
 */
package org.selsania.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.selsania.mirror.TestSupport.*;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class VersionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read by the server on each request, so the test changes the answer between checks.
     */
    String served;

    @Test
    public void onlyAHigherDottedNumberIsNew() throws Exception {
        // Points the settings at an empty folder before they are first loaded.
        System.setProperty("user.home", tmp.getRoot().getPath());
        HttpServer server = versionServer(() -> served);
        CvJMirror.getProperties().setProperty("versionUrl", urlOf(server));
        try {
            // Compared part by part as numbers: [1, 10] against [1, 0], so 1.10 is newer.
            served = "1.10";
            assertTrue(Version.isNewVersionAvailable());
            assertEquals("1.10", Version.getLatestVersion());
            // The missing third part counts as 0, so "1.0.0" equals 1.0 and is not newer.
            served = new Version().toString() + ".0";
            assertFalse(Version.isNewVersionAvailable());
            served = "0.99";
            assertFalse(Version.isNewVersionAvailable());
        } finally {
            server.stop(0);
        }
        try {
            // The server is stopped, so the connection fails with an IOException.
            Version.isNewVersionAvailable();
            throw new AssertionError("no server, no answer");
        } catch (IOException expected) {
        }
    }
}
