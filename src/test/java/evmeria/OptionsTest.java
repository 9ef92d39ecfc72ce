/*
 * Sets fps in the running client and checks that the frame timer takes it and that Save stores it
 * in the user preferences. Then it starts a second client JVM and waits for it to print that it
 * applied fps 30. The openOptions and launch helpers are shared with other tests.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;
import org.junit.jupiter.api.Test;

class OptionsTest {

    @Test
    void aChangedOptionIsAppliedSavedAndReadAtTheNextStart() throws Exception {
        Preferences prefs = Preferences.userRoot().node("evmeria.tk");
        // Removing and flushing the saved settings first means the later check sees only what this
        // test's Save writes.
        prefs.remove("settings");
        prefs.flush();
        GameApplet app = Client.start();
        openOptions(app);
        assertTrue(app.options.isShowing(), "the options panel opens");
        TextField fps = (TextField) app.options.findOption("fps").getControl();
        Client.onEdt(() -> {
            fps.setText("30");
            // Fires the field's action event, as pressing Enter would, on the event thread.
            fps.dispatchEvent(new ActionEvent(fps, ActionEvent.ACTION_PERFORMED, "30"));
        });
        Client.until(() -> app.frameTimer.timeline.getTargetFramerate() == 30);

        Screen.click(Screen.labelled(app.options, "Save"));
        assertTrue(prefs.get("settings", "").startsWith("/fps=30/"), prefs.get("settings", null));

        Process next = launch("next", "stubs.AppletViewer", "server=127.0.0.1:" + Client.relayPort, "serverlist=" + Client.web + "/relay-only",
                "pixdir=/pix", "language=en");
        try {
            // a JVM of its own starts slower than the 15 s of Client.until allow under load
            for (long end = System.currentTimeMillis() + 60000; !Client.printed.contains("next: javafx timer fpsChanged -> 30"); Thread.sleep(50)) {
                assertTrue(System.currentTimeMillis() < end, "the next start applies fps 30");
            }
        } finally {
            next.destroy();
            // The saved settings are removed again so that later starts do not read fps 30.
            prefs.remove("settings");
        }
    }

    /** Clicks Options; the client closes them a minute after the last activity, not at once. */
    static void openOptions(GameApplet app) throws Exception {
        Screen.click(Screen.labelled(app.host.getContainer(), "Options"));
        Thread.sleep(300); // UpdateThread looks every 100 ms
    }

    /** A second client JVM (one GameApplet a JVM) with the same preferences; its output is printed with the prefix. */
    static Process launch(String prefix, String main, String... params) throws Exception {
        // The child runs the same java with the same class path and preferences root, so it reads
        // the settings this JVM saved.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"), main));
        command.addAll(List.of(params));
        // Error output is merged into the one stream the reader copies.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try {
                // Each child line is reprinted here with its prefix, which is what the wait for
                // next: lines looks for.
                new BufferedReader(new InputStreamReader(p.getInputStream())).lines().forEach(l -> System.out.println(prefix + ": " + l));
            } catch (UncheckedIOException e) {
                // destroyed
            }
        });
        // As a daemon, the reader does not keep the test JVM alive after the child ends.
        reader.setDaemon(true);
        reader.start();
        return p;
    }
}
