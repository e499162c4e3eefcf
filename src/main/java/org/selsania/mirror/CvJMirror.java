package org.selsania.mirror;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

/**
 * The application: the From and To paths, the ignore list, the settings and the log. It is used
 * from the event thread and from the sync worker.
 */
public class CvJMirror {

    private static final String PROPERTIES_FILE = ".cvjmirror.properties";

    private static CvJMirror instance = null;
    private static Properties properties = null;
    private static volatile CvJMirrorFrame frame = null;
    private static PrintWriter logWriter = null;

    private volatile String remotePath;
    private volatile String localPath;
    private volatile IgnoreList ignoreList = new IgnoreList();

    public static synchronized CvJMirror getInstance() {
        if (instance == null) {
            instance = new CvJMirror();
            instance.remotePath = getProperties().getProperty("remotePath", "");
            instance.localPath = getProperties().getProperty("localPath", "");
        }
        return instance;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public IgnoreList getIgnoreList() {
        return ignoreList;
    }

    public void setIgnoreList(IgnoreList ignoreList) {
        this.ignoreList = ignoreList;
    }

    /**
     * Puts the two paths into the settings; saveProperties writes them.
     */
    public void saveSyncProperties() {
        getProperties().setProperty("remotePath", remotePath);
        getProperties().setProperty("localPath", localPath);
    }

    private static File getPropertiesFile() {
        return new File(System.getProperty("user.home"), PROPERTIES_FILE);
    }

    public static synchronized Properties getProperties() {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = new FileInputStream(getPropertiesFile())) {
                properties.load(in);
            } catch (IOException e) {
                // No settings file yet: the defaults apply.
            }
        }
        return properties;
    }

    public static synchronized void saveProperties() {
        try (OutputStream out = new FileOutputStream(getPropertiesFile())) {
            getProperties().store(out, "CvJMirror settings");
        } catch (IOException e) {
            log("Error saving settings: " + e.toString());
        }
    }

    public static void log(String msg) {
        log(msg, 1);
    }

    public static void debug(String msg) {
        log(msg, 3);
    }

    /**
     * Keeps the line only when level is at most the setting logLevel (1, 2 or 3).
     */
    public static synchronized void log(String msg, int level) {
        if (level > Integer.parseInt(getProperties().getProperty("logLevel", "2"))) {
            return;
        }
        String line = String.format("%tF %<tT %s", new Date(), msg);
        // The frame is kept only once it is built, so lines logged while it is built go to the
        // log file alone.
        if (frame != null) {
            frame.log(line);
        }
        if (logWriter != null) {
            logWriter.println(line);
        }
    }

    /**
     * Closes the log file and opens the one that the setting logFile names now ("" = none).
     */
    public static synchronized void resetLogFile() {
        if (logWriter != null) {
            logWriter.close();
            logWriter = null;
        }
        String name = getProperties().getProperty("logFile", "");
        if (!"".equals(name)) {
            try {
                logWriter = new PrintWriter(new FileWriter(name, true), true);
            } catch (IOException e) {
                log("Error opening log file: " + e.toString());
            }
        }
    }

    public static void error(String msg) {
        frame.error(msg);
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                frame = new CvJMirrorFrame();
                frame.setVisible(true);
                frame.doAutoStart();
            }
        });
    }
}
