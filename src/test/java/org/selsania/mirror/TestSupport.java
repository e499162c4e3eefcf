/*
 * Helpers for tests that run the real program: start writes a settings file into a chosen home
 * folder and launches the program, and the rest poll for conditions, read and write files, serve a
 * version number over HTTP and find buttons, fields and message boxes by walking component trees.
 */
package org.selsania.mirror;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the program as its users do, with its settings file in a test folder, and finds the
 * parts of its windows.
 */
class TestSupport {

    /** Writes the settings (key, value, ...) when given, then starts the program. */
    static CvJMirrorFrame start(File home, String... settings) throws Exception {
        // With no settings given, any file already in home is kept as it is.
        if (settings.length > 0) {
            Properties props = new Properties();
            // Settings come as key, value pairs; an odd count makes settings[i + 1] throw.
            for (int i = 0; i < settings.length; i += 2) {
                props.setProperty(settings[i], settings[i + 1]);
            }
            try (OutputStream out = new FileOutputStream(new File(home, ".cvjmirror.properties"))) {
                props.store(out, null);
            }
        }
        // Set before main so the program looks for its settings file in this folder.
        System.setProperty("user.home", home.getPath());
        CvJMirror.main(new String[0]);
        // Waits for the Runnable that main posts, which builds and shows the frame, so the frame
        // exists when the loop below looks for it.
        EventQueue.invokeAndWait(() -> { });
        for (Frame f : Frame.getFrames()) {
            if (f instanceof CvJMirrorFrame) {
                return (CvJMirrorFrame) f;
            }
        }
        throw new AssertionError("no main window");
    }

    /** An update server on loopback answering each request with the given version. */
    static HttpServer versionServer(Supplier<String> version) throws IOException {
        // Port 0 lets the system pick a free port; urlOf reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The trailing newline ends the line that Version reads with readLine.
            byte[] body = (version.get() + "\n").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    static String urlOf(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 polls 50 ms apart, about 15 seconds; the final assert reports a timeout as a
        // failure.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String read(File f) {
        try {
            // A missing file reads as "", so a wait on a log file works before the file exists.
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static File write(File dir, String path, String text) throws IOException {
        File f = new File(dir, path);
        // Creates parent folders, so paths such as "sub/b.txt" can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** The components of a type in a window, in the order they were added. */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            // Walks depth first, so a matching container is listed before its own children.
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Checks menu items too, since they are AbstractButtons; returns the first exact text match.
     */
    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits for a shown message or question box and returns it. */
    static JOptionPane optionPane() throws InterruptedException {
        List<JOptionPane> panes = new ArrayList<>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    panes.addAll(all(w, JOptionPane.class));
                }
            }
            return !panes.isEmpty();
        });
        // With several boxes showing, returns the first one found.
        return panes.get(0);
    }

    static void click(AbstractButton b) throws Exception {
        // Clicks on the event thread and waits until the click's handlers are done.
        EventQueue.invokeAndWait(b::doClick);
    }
}
