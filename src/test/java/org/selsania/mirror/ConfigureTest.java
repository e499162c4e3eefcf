/*
 * Opens File > Configure... on a running program, changes fields and presses OK, then checks the
 * settings file, the ignore list and the log file. It then opens the dialog again, changes a
 * field, presses Cancel and checks that the saved settings stay equal.
 */
package org.selsania.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.selsania.mirror.TestSupport.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Configure...: OK saves and applies the settings, Cancel leaves them.
 */
public class ConfigureTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static ConfigDialog openConfigure(CvJMirrorFrame frame) throws Exception {
        // Posted with invokeLater so the test thread does not wait on the click and can poll for
        // the dialog instead.
        EventQueue.invokeLater(frame.getJMenuBar().getMenu(0).getItem(0)::doClick);
        // A one-element array so the lambda below can hand back the dialog it finds.
        ConfigDialog[] dialog = new ConfigDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ConfigDialog && w.isShowing()) {
                    dialog[0] = (ConfigDialog) w;
                }
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    @Test
    public void okSavesAndAppliesCancelChangesNothing() throws Exception {
        File home = tmp.newFolder("home");
        File settings = new File(home, ".cvjmirror.properties");
        File log = new File(tmp.getRoot(), "new.log");
        CvJMirrorFrame frame = start(home, "minimizeToTray", "false", "interval", "3");

        ConfigDialog dialog = openConfigure(frame);
        EventQueue.invokeAndWait(() -> {
            // The settings file gave interval 3, so the spinner starts there.
            assertEquals(3, all(dialog, JSpinner.class).get(0).getValue());
            all(dialog, JSpinner.class).get(0).setValue(2);
            all(dialog, JComboBox.class).get(0).setSelectedItem("hours");
            // Check box 2 is "Don't delete" by add order: minimize, auto-start, don't delete.
            all(dialog, JCheckBox.class).get(2).setSelected(true);
            // The spinners' editors are text fields too: 0 is the interval, 1 the ignore list.
            all(dialog, JTextField.class).get(1).setText("*.bak");
            all(dialog, JTextField.class).get(2).setText(log.getPath());
            button(dialog, "OK").doClick();
        });
        // Polls the file on disk, since the save happens after OK returns.
        waitFor(() -> read(settings).contains("interval=2"));
        // Lets any event already queued run before the remaining checks.
        EventQueue.invokeAndWait(() -> { });
        String saved = read(settings);
        assertTrue(saved.contains("intervalUnit=hours"));
        assertTrue(saved.contains("dontDelete=true"));
        assertTrue(saved.contains("minimizeToTray=false"));
        // The typed "*.bak" now matches "a.bak", so the ignore list was applied.
        assertTrue(CvJMirror.getInstance().getIgnoreList().shouldIgnore("a.bak"));
        CvJMirror.log("after configure");
        // The line reaching new.log shows that the log file was reopened under the new name.
        assertTrue(read(log).contains("after configure"));

        ConfigDialog second = openConfigure(frame);
        EventQueue.invokeAndWait(() -> {
            // The second dialog reads back the 2 saved by the first.
            assertEquals(2, all(second, JSpinner.class).get(0).getValue());
            all(second, JSpinner.class).get(0).setValue(7);
            button(second, "Cancel").doClick();
        });
        EventQueue.invokeAndWait(() -> { });
        Properties before = new Properties();
        before.load(new StringReader(saved));
        Properties after = new Properties();
        after.load(new StringReader(read(settings)));
        // Compared as Properties, not text, so the stored timestamp comment and the key order
        // don't matter.
        assertEquals(before, after);
    }
}
