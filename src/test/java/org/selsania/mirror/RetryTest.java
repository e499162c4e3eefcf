/*
 * Starts the program with a From path that does not exist and a zero interval, answers Yes to the
 * start question and expects an error box after the retries; it then checks that the button reads
 * Start again and that the log shows the countdown and the stop.
 */
package org.selsania.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.selsania.mirror.TestSupport.*;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Start -> Yes with a From that is no folder: retried each tick, stopped with an error after 10.
 */
public class RetryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void missingFromIsRetriedTenTimesThenStops() throws Exception {
        File log = new File(tmp.getRoot(), "retry.log");
        // The To folder exists; only From is missing.
        CvJMirrorFrame frame = start(tmp.newFolder("home"), "minimizeToTray", "false",
                "remotePath", new File(tmp.getRoot(), "missing").getPath(),
                "localPath", tmp.newFolder("to").getPath(), "logFile", log.getPath());
        // Ticks follow each other at once instead of a minute apart.
        EventQueue.invokeAndWait(() -> frame.setInterval(0));

        // The question box is modal, so doClick would not return until it is answered; posting the
        // click keeps the test thread free to answer it.
        EventQueue.invokeLater(button(frame, "Start")::doClick);
        JOptionPane question = optionPane();
        assertTrue(question.getMessage().toString().contains("missing"));
        click(button(question, "Yes"));

        JOptionPane error = optionPane();
        assertTrue(error.getMessage().toString().contains("After 10 retries"));
        click(button(error, "OK"));

        assertEquals("Start", button(frame, "Start").getText());
        String logged = read(log);
        // The countdown runs from 10 down to 1.
        assertTrue(logged.contains("will try another 10 times"));
        assertTrue(logged.contains("will try another 1 times"));
        assertTrue(logged.contains("Timer stopped."));
    }
}
