/*
 * Starts the program once for the whole class, with autoStart on, From and To filled with new,
 * changed, same, extra and ignored files, a log file and a local version server, then waits for
 * the first mirror to finish. The tests share that frame and log, so a test that changes a setting
 * puts it back.
 */
package org.selsania.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.selsania.mirror.TestSupport.*;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The program started with autoStart=true mirrors From into To at once, without a question.
 */
public class MirrorTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static because one program run serves every test in the class.
     */
    static File from, to, log;
    static CvJMirrorFrame frame;
    static HttpServer versionServer;

    @BeforeClass
    public static void startMirroring() throws Exception {
        from = tmp.newFolder("from");
        to = tmp.newFolder("to");
        log = new File(tmp.getRoot(), "mirror.log");
        // 100 seconds in the past, to make one side of a pair clearly older.
        long old = System.currentTimeMillis() - 100000;
        write(from, "a.txt", "a");
        write(from, "sub/b.txt", "b");
        write(from, "x.tmp", "x");
        write(from, "sub/Thumbs.db", "t");
        write(from, "changed.txt", "new");
        // To's copy is older than From's, so the test expects it to be replaced.
        write(to, "changed.txt", "old").setLastModified(old);
        // Here From is the older side, and the test expects To's newer copy to be kept.
        write(from, "same.txt", "from").setLastModified(old);
        write(to, "same.txt", "newer in To");
        write(to, "extra.txt", "e");
        // Matches "*.tmp", so it must survive although From has no such file.
        write(to, "y.tmp", "y");

        // Serves 9.9, higher than the program's own version.
        versionServer = versionServer(() -> "9.9");

        // autoStart makes the program mirror at once, with no question to answer.
        frame = start(tmp.newFolder("home"), "autoStart", "true", "minimizeToTray", "false",
                "remotePath", from.getPath(), "localPath", to.getPath(), "ignoreList", "*.tmp;Thumbs.db",
                "logFile", log.getPath(), "versionUrl", urlOf(versionServer));
        // Waits up to about 15 seconds for the first run to log its success.
        waitFor(() -> read(log).contains("Mirror Successfully Completed"));
    }

    @AfterClass
    public static void stopServer() {
        versionServer.stop(0);
    }

    /**
     * Runs one more mirror pass on the same frame and waits for the task before the caller's
     * checks.
     */
    static void runMirror() throws Exception {
        SyncTask task = new SyncTask(frame);
        task.execute();
        task.get();
    }

    @Test
    public void startMirrorsNewChangedAndExtraFilesButNotIgnoredOnes() {
        assertEquals("a", read(new File(to, "a.txt")));
        assertEquals("b", read(new File(to, "sub/b.txt")));
        assertEquals("new", read(new File(to, "changed.txt")));
        assertEquals("newer in To", read(new File(to, "same.txt")));
        assertFalse(new File(to, "extra.txt").exists());
        assertFalse(new File(to, "x.tmp").exists());
        assertFalse(new File(to, "sub/Thumbs.db").exists());
        assertTrue(new File(to, "y.tmp").exists());

        String logged = read(log);
        assertTrue(logged.contains("Copying new file: sub" + File.separator + "b.txt"));
        assertTrue(logged.contains("Copying modified file: changed.txt"));
        assertTrue(logged.contains("Deleting file: extra.txt"));
        // An unchanged file gets no log line at all.
        assertFalse(logged.contains("same.txt"));
        // Each line starts with date and time, and the first line is the timer start.
        assertTrue(logged.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d Mirror Timer Started\\..*"));
    }

    @Test
    public void dontDeleteOnlyLogsExtraFiles() throws Exception {
        write(to, "extra2.txt", "e");
        // Changed in memory only and restored in finally, so later tests still see deletion.
        CvJMirror.getProperties().setProperty("dontDelete", "true");
        try {
            runMirror();
        } finally {
            CvJMirror.getProperties().setProperty("dontDelete", "false");
        }
        assertTrue(new File(to, "extra2.txt").exists());
        assertTrue(read(log).contains("Should delete file: extra2.txt"));
    }

    @Test
    public void logLevelFiltersLines() {
        // debug is level 3, dropped while logLevel is the default 2.
        CvJMirror.debug("debug line one");
        CvJMirror.getProperties().setProperty("logLevel", "3");
        CvJMirror.debug("debug line two");
        CvJMirror.getProperties().setProperty("logLevel", "2");
        assertFalse(read(log).contains("debug line one"));
        assertTrue(read(log).contains("debug line two"));
    }

    @Test
    public void stopUnlocksTheFieldsAndRaisesAbort() throws Exception {
        click(button(frame, "Stop"));
        assertEquals("Start", button(frame, "Start").getText());
        assertTrue(all(frame, JTextField.class).get(0).isEnabled());
        // Stop raises the abort flag that the sync worker reads.
        assertTrue(frame.getAbortMonitor().shouldAbort());
    }

    @Test
    public void listMenuCopiesSelectedLinesAndClears() throws Exception {
        JList<?> list = all(frame, JList.class).get(0);
        CvJMirror.log("copy me");
        // Waits until the list shows the line, since it may arrive through a later event.
        waitFor(() -> list.getModel().getSize() > 0
                && list.getModel().getElementAt(list.getModel().getSize() - 1).toString().endsWith("copy me"));
        EventQueue.invokeAndWait(() -> list.setSelectedIndex(list.getModel().getSize() - 1));
        click(button(list.getComponentPopupMenu(), "Copy"));
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // The copied text is the whole timestamped line plus a newline.
        assertTrue(copied.endsWith(" copy me\n"));

        click(button(list.getComponentPopupMenu(), "Clear"));
        assertEquals(0, list.getModel().getSize());
    }

    @Test
    public void newerVersionOnTheServerIsNoticed() throws Exception {
        // The version check runs at start, so this only waits for its result.
        waitFor(() -> frame.getNotification() != null);
        assertEquals("A new version is available: 9.9!", frame.getNotification());
    }
}
