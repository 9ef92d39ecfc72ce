package evmeria;

import java.net.URL;

final class ServerListLoader extends Thread {
    private GameApplet app;
    
    ServerListLoader(final GameApplet app) {
        super();
        this.app = app;
    }
    
    /**
     * Fetches the server list as JSON, fills one ServerInfo per entry, replaces app.servers and
     * refreshes the menu.
     */
    @Override
    public final void run() {
        try {
            System.out.println("updating server list");
            final String json = NewsPanel.readStream(new URL("https://servers.example/API/server/list").openStream());
            final a.a.a.a_2 array = a.a.a.a_2.a(json);
            final ServerInfo[] servers = new ServerInfo[array.a_()];
            int index = 0;
            for (final a.a.a.k value : (Iterable<a.a.a.k>)array) {
                final a.a.a.e entry = value.c();
                servers[index++] = new ServerInfo(this.app, entry.b("id").a(), entry.b("name").d(), entry.b("name_en").d(), entry.b("host").d(), entry.b("port").a(), entry.b("online").a());
            }
            this.app.servers = servers;
            this.app.refreshServerMenu();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (this.app.servers != null && this.app.servers.length > 0) {
                return;
            }
            this.app.servers = this.app.defaultServers();
            this.app.refreshServerMenu();
        }
    }
}
