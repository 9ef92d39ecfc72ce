package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import org.junit.jupiter.api.Test;
import ui.DropDownChoice;

class ServerChoiceTest {

    @Test
    void theListIsReadAndChoosingAnotherServerReconnectsThere() throws Exception {
        // the list, at an address of its own, names the relay first (id 1, as the server parameter does) and the server second
        HttpServer list = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        list.createContext("/servers.json", ex -> {
            byte[] d = ("[" + entry(1, "Relay", Client.relayPort) + "," + entry(2, "Direct", Client.serverPort) + "]").getBytes();
            ex.sendResponseHeaders(200, d.length);
            ex.getResponseBody().write(d);
            ex.close();
        });
        list.start();
        GameApplet app = Client.start("serverlist=http://127.0.0.1:" + list.getAddress().getPort() + "/servers.json");
        DropDownChoice choice = (DropDownChoice) app.choiceOption.getControl();
        // a choice made while a connect is busy (it pauses 2 s after connecting) is dropped: the user waits that out
        Client.until(() -> choice.getItemCount() == 2 && !(Boolean) field(app.connectionThread, "connecting")
                && !"player0".equals(field(app, "playerName")));
        assertEquals("Relay", choice.getText());
        Client.awaitSent("p"); // the server's P: the client's later lines are encoded, the next server's first must not be
        Object name = field(app, "playerName");

        OptionsTest.openOptions(app);
        Screen.click(choice);
        Screen.click(Screen.labelled(choice.getPanel(), "Direct"));
        assertEquals("Direct", choice.getText());
        Client.awaitPrinted("connecting... /127.0.0.1:" + Client.serverPort + " ");
        // the server greets the new connection with a new name, and the relay saw no second V
        Client.until(() -> !name.equals(field(app, "playerName")));
        assertEquals(1, Client.sent.stream().filter(l -> l.startsWith("V")).count());
        list.stop(0);
    }

    private static String entry(int id, String name, int port) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"name_en\":\"" + name + "\",\"host\":\"127.0.0.1\",\"port\":" + port + ",\"online\":0}";
    }

    private static Object field(Object of, String name) {
        try {
            Field f = of.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
