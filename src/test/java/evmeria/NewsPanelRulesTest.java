/*
 * Writes a three-entry JSON feed to a temporary file and loads it into a news panel. It then
 * checks which entries appear in the panel's text, how they are escaped, cut and counted, and
 * which links they get.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NewsPanelRulesTest {

    @Test
    void feedEntriesBecomeEscapedLinksWithCounts(@TempDir Path dir) throws Exception {
        String longText = "x".repeat(120);
        Path feed = Files.writeString(dir.resolve("feed.json"), "[{\"message\":\"<b>Goal</b> & more\",\"likes\":3,"
            + "\"comments\":2,\"url\":\"https://x.example/a?b=1&c=2\"},{\"likes\":9,\"id\":\"none\"},"
            + "{\"message\":\"" + longText + "\",\"comments\":0,\"id\":\"123_456\"}]");
        // The feed file's URI is passed under the name news before the panel is built.
        GameAppletRulesTest.applet("news", feed.toUri().toString());

        NewsPanel panel = new NewsPanel(null, 0, false);
        // the base page loads in the background; over the network it is in before any feed arrives
        java.util.concurrent.CountDownLatch based = new java.util.concurrent.CountDownLatch(1);
        panel.textPane.editor.addPropertyChangeListener("page", e -> based.countDown());
        // The wait is capped at 3 s and its result is ignored, so the test goes on even if the
        // page event never comes.
        based.await(3, java.util.concurrent.TimeUnit.SECONDS);
        panel.loadFeed();
        // An empty task, run and waited for on the Swing thread, lets the updates already queued
        // there finish before the document is read.
        SwingUtilities.invokeAndWait(() -> { });
        HTMLDocument doc = (HTMLDocument) panel.textPane.editor.getDocument();
        String text = doc.getText(0, doc.getLength());
        String[] lines = text.split("\n");
        assertEquals(4, lines.length, "the entry without a message is left out: " + text);
        assertTrue(lines[2].matches("<b>Goal</b> & more\u00a03 +, 2 +"), lines[2]);
        assertEquals("x".repeat(100) + "...", lines[3], "long text is cut, zero counts are not shown");
        List<Object> links = new ArrayList<>();
        for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid(); it.next()) {
            links.add(it.getAttributes().getAttribute(HTML.Attribute.HREF));
        }
        // The first entry's url is kept as given, ampersands included, while the third entry's
        // link is built from its id.
        assertEquals(List.of("https://x.example/a?b=1&c=2", "https://www.facebook.com/123_456?ref=applet"), links);
    }
}
