package org.selsania.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.selsania.mirror.TestSupport.*;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Exit saves the paths and the window's place; the next start restores them.
 */
public class ExitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The first run, in its own JVM since Exit ends it: sets paths and bounds, then File > Exit. */
    public static void main(String[] args) throws Exception {
        CvJMirrorFrame frame = start(new File(System.getProperty("user.home")));
        EventQueue.invokeAndWait(() -> {
            frame.setBounds(30, 40, 420, 310);
            CvJMirror.getInstance().setRemotePath(args[0]);
            CvJMirror.getInstance().setLocalPath(args[1]);
            frame.getJMenuBar().getMenu(0).getItem(2).doClick();
        });
    }

    @Test
    public void exitSavesAndNextStartRestores() throws Exception {
        File home = tmp.newFolder("home");
        write(home, ".cvjmirror.properties", "minimizeToTray=false\n");
        Process first = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                ExitTest.class.getName(), "/data/from", "/data/to").inheritIO().start();
        assertTrue(first.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, first.exitValue());

        CvJMirrorFrame frame = start(home);
        assertEquals(new Rectangle(30, 40, 420, 310), frame.getBounds());
        // The layout adds the To field before the From field.
        assertEquals("/data/to", all(frame, JTextField.class).get(0).getText());
        assertEquals("/data/from", all(frame, JTextField.class).get(1).getText());
    }
}
