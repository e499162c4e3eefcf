package org.selsania.mirror;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * This program's version, and the check for a newer one at the URL in the setting versionUrl.
 */
public class Version {

    private static final String VERSION = "1.0";
    private static volatile String latestVersion = null;

    @Override
    public String toString() {
        return VERSION;
    }

    /**
     * Throws when versionUrl is missing, the server can't be reached or its answer is no dotted
     * number.
     */
    public static boolean isNewVersionAvailable() throws IOException {
        URL url = new URL(CvJMirror.getProperties().getProperty("versionUrl"));
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"))) {
            latestVersion = in.readLine().trim();
        }
        String[] latest = latestVersion.split("\\.");
        String[] current = VERSION.split("\\.");
        for (int i = 0; i < Math.max(latest.length, current.length); i++) {
            int l = i < latest.length ? Integer.parseInt(latest[i]) : 0;
            int c = i < current.length ? Integer.parseInt(current[i]) : 0;
            if (l != c) {
                return l > c;
            }
        }
        return false;
    }

    public static String getLatestVersion() {
        return latestVersion;
    }
}
