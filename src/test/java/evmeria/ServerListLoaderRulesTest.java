/*
 * Checks how the server-list loader fills the applet's server array. A JSON list, fetched from the
 * file URL given as the serverlist parameter, becomes one entry per server. A failed fetch leaves
 * an existing list as the same array, or installs two built-in servers when there is none yet.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerListLoaderRulesTest {

    @Test
    void eachListEntryBecomesAServerWithHostPortAndOnlineCount(@TempDir Path dir) throws Exception {
        // One entry with the language set to en gives the English name and online count as the
        // label "Hall (4)". The host is stored in code and the port in order.
        Path list = Files.writeString(dir.resolve("list.json"), "[{\"id\":7,\"name\":\"Halli\",\"name_en\":\"Hall\","
            + "\"host\":\"rink.example\",\"port\":9011,\"online\":4}]");
        GameApplet app = GameAppletRulesTest.applet("serverlist", list.toUri().toString());
        app.language = "en";
        new ServerListLoader(app).run();
        assertEquals(1, app.servers.length);
        LocalizedName server = app.servers[0];
        assertEquals(7, server.id);
        assertEquals("rink.example", server.code);
        assertEquals(9011, server.order);
        assertEquals("Hall (4)", server.toString());
    }

    @Test
    void aFailedFetchKeepsTheListOrFallsBackToTheBuiltInOne(@TempDir Path dir) throws Exception {
        GameApplet app = GameAppletRulesTest.applet("serverlist", dir.resolve("missing.json").toUri().toString());
        new ServerListLoader(app).run();
        assertEquals(2, app.servers.length, "no list yet: the built-in servers");
        LocalizedName[] kept = {app.servers[1]};
        app.servers = kept;
        new ServerListLoader(app).run();
        assertSame(kept, app.servers);
    }
}
