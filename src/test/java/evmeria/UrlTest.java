package evmeria;

import org.junit.jupiter.api.Test;

class UrlTest {

    @Test
    void urlsFromTheServerAreHandedToTheHost() throws Exception {
        Client.start();
        // the stand-in answers /page <path> [frame] with U, or u for a frame
        Client.chat("/page news.json");
        Client.awaitPrinted("showDocument " + Client.web + "/news.json in _self");
        Client.chat("/page somebox.html _top");
        Client.awaitPrinted("showDocument " + Client.web + "/somebox.html in _top");
    }
}
