package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/** The language filter's masking is left out: only clean text may be used, and that it leaves as it is. */
class ChatTest {
    GameApplet app;

    String log() {
        return app.chatPanel.getHistory().getLogText();
    }

    void shows(String line) {
        Client.until(() -> log().contains("\t" + line));
    }

    @Test
    void channelsFiltersUserMenuAndLocalCommands() throws Exception {
        app = Client.start();
        JTextField input = (JTextField) app.chatInputPanel.getInputField();
        Runnable nextChannel = () -> input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
            InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        Client.chat("hello all");
        Client.awaitSent("z0,hello all");
        Client.until(() -> log().contains("> hello all"));
        Matcher m = Pattern.compile("<(\\w+)> hello all").matcher(log());
        assertTrue(m.find());
        String me = m.group(1);
        Client.onEdt(nextChannel);
        Client.chat("hello bench");
        Client.awaitSent("z1,hello bench");
        shows("<" + me + "> hello bench");
        Client.onEdt(nextChannel);
        Client.chat("hello club");
        Client.awaitSent("z0,/team hello club");
        shows("=" + me + "= hello club");
        Client.chat("/mod psst");
        shows("[mod] <" + me + "> psst");
        Client.onEdt(nextChannel);
        Client.chat("psst again");
        Client.awaitSent("z0,/mod psst again");

        // another client's lines, filtered by type: the spectators' line is dropped while its toggle is off
        Socket other = new Socket("127.0.0.1", Client.serverPort);
        OutputStream out = other.getOutputStream();
        Component bench = Screen.labelled(app.chatInputPanel.getFilterPanel(), "Current team/spectators");
        out.write("V175,0,en\nz0,hi from afar\n".getBytes(StandardCharsets.ISO_8859_1));
        Client.until(() -> log().contains("> hi from afar"));
        Screen.click(bench);
        out.write("z1,unseen bench\nz0,seen public\n".getBytes(StandardCharsets.ISO_8859_1));
        Client.until(() -> log().contains("> seen public"));
        assertFalse(log().contains("unseen bench"));
        Screen.click(bench);
        out.write("z1,seen bench\n".getBytes(StandardCharsets.ISO_8859_1));
        Client.until(() -> log().contains("> seen bench"));

        // the user list's menu: spectating (the Spectate button's action) lists this user
        Client.onEdt(() -> app.joinGame(1, "", true));
        Component users = Screen.all(app.chatPanel, ui.ListView.class, v -> true).get(0);
        ui.PopupMenu menu = ui.PopupMenu.getInstance();
        Runnable rightClick = () -> users.dispatchEvent(new MouseEvent(users, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 6, 1, true, MouseEvent.BUTTON3));
        // the room's admin line, coming in after the join, may rebuild the open menu before it is laid
        // out: right-click again until the item is clicked
        int from = Client.sent.size();
        Client.until(() -> {
            if (Client.sent.subList(from, Client.sent.size()).contains("z0,/whois " + me)) {
                return true;
            }
            SwingUtilities.invokeLater(rightClick);
            try {
                if (menu.getParent() != null && !Screen.all(menu, ui.TextImageLabel.class, l -> me.equals(l.getText())).isEmpty()) {
                    Screen.click(Screen.labelled(menu, "whois"));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return false;
        });
        Client.onEdt(rightClick);
        Screen.click(Screen.labelled(menu, "/msg"));
        assertEquals("/msg " + me + " ", input.getText());

        // local commands change the client and send nothing, but /leave sends L
        int before = Client.sent.size();
        Client.chat("/fps on");
        Client.chat("/names off");
        Client.chat("/zoom 1.5");
        Client.chat("/leave");
        Client.awaitSent("L", before);
        assertTrue(app.showFps);
        assertFalse(app.spriteArea.showLabels);
        var scale = SpriteArea.class.getDeclaredField("scale");
        scale.setAccessible(true);
        assertEquals(150, scale.getInt(app.spriteArea));
        List<String> sent = new java.util.ArrayList<>(Client.sent); // a copy: the mouse lines keep coming
        assertTrue(sent.subList(before, sent.size()).stream().noneMatch(l -> l.startsWith("z")), "" + sent);
        other.close();
    }
}
