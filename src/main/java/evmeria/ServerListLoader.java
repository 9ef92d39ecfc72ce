/*
 * Background thread that rebuilds the applet's server list from a JSON array fetched from the
 * serverlist parameter's URL or a default. Each element must be an object with id, name, name_en,
 * host, port and online, and the menu is refreshed after servers is replaced. Any failure,
 * including a missing field, leaves an earlier non-empty list in place. Only when no such list
 * exists is the built-in list from createServers installed and shown.
 */
package evmeria;

import java.net.URL;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
final class ServerListLoader extends Thread {
    private GameApplet app;
    
    ServerListLoader(final GameApplet app) {
        super();
        this.app = app;
    }
    
    /**
     * Fetches the server list as JSON, fills one LocalizedName per entry, replaces app.servers and
     * refreshes the menu.
     */
    @Override
    public final void run() {
        try {
            System.out.println("updating server list");
            final String json = NewsPanel.readStream(new URL(this.app.getParameter("serverlist", "https://servers.example/API/server/list")).openStream());
            final JsonArray array = Json.parse(json).asArray();
            final LocalizedName[] servers = new LocalizedName[array.size()];
            int index = 0;
            for (final JsonValue value : array) {
                final JsonObject entry = value.asObject();
                servers[index++] = new LocalizedName(this.app, entry.get("id").asInt(), entry.get("name").asString(), entry.get("name_en").asString(), entry.get("host").asString(), entry.get("port").asInt(), entry.get("online").asInt());
            }
            // The list is assigned only after the whole array has parsed, so a failure partway
            // leaves the previous list untouched.
            this.app.servers = servers;
            this.app.updateChoice();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (this.app.servers != null && this.app.servers.length > 0) {
                return;
            }
            this.app.servers = this.app.createServers();
            this.app.updateChoice();
        }
    }
}
