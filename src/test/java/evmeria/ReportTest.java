/*
 * Sends a chat line, reports with /report and checks the R line that is sent. Then it reads the
 * posted report body from the printed output and checks that it holds the report id and the
 * earlier chat.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class ReportTest {

    @Test
    void reportSendsRAndTheAnswerPostsTheChatHistory() throws Exception {
        GameApplet app = Client.start();
        Client.chat("remember this");
        Client.until(() -> app.chatPanel.getHistory().getLogText().contains("> remember this"));
        Client.chat("/report he was rude");
        assertEquals("Rhe was rude", Client.awaitSent("R"));
        // the stand-in answers v with the report's id; the client posts k=<id>&b=<chat history> to the report address
        Client.awaitPrinted("report posted: ");
        String body;
        // The printed list is locked while it is searched, because other threads add to it.
        synchronized (Client.printed) {
            // 15 is the length of the prefix "report posted: ", so what remains is the body.
            body = Client.printed.stream().filter(l -> l.startsWith("report posted: ")).findFirst().get().substring(15);
        }
        body = URLDecoder.decode(body, StandardCharsets.ISO_8859_1);
        assertTrue(body.startsWith("k=r0000001&b="), body);
        assertTrue(body.contains("> remember this"), body);
        Client.awaitPrinted("report done."); // the answer was read
    }
}
