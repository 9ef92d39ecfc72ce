package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class FriendsTest {

    @Test
    void theFriendsButtonShowsWhoIsOnlineOncePerName() throws Exception {
        GameApplet app = Client.start();
        java.awt.List friends = Screen.all(app.friendsDialog, java.awt.List.class, l -> true).get(0);
        // another player connects (the stand-in sends F with its name), then a third
        Socket other = new Socket("127.0.0.1", Client.serverPort), third = new Socket("127.0.0.1", Client.serverPort);
        other.getOutputStream().write("V175,0,en\n".getBytes(StandardCharsets.ISO_8859_1));
        Client.until(() -> friends.getItemCount() == 1);
        assertTrue(friends.getItem(0).startsWith("player"), Arrays.toString(friends.getItems()));
        assertFalse(app.friendsDialog.isShowing());
        Screen.click(Screen.labelled(app.host.getContainer(), "Friends"));
        Client.until(() -> app.friendsDialog.isShowing());

        // closing the window hides it; the button shows it again with the same list
        Client.onEdt(() -> app.friendsDialog.dispatchEvent(new WindowEvent(app.friendsDialog, WindowEvent.WINDOW_CLOSING)));
        Client.until(() -> !app.friendsDialog.isShowing());
        third.getOutputStream().write("V175,0,en\n".getBytes(StandardCharsets.ISO_8859_1));
        Client.until(() -> friends.getItemCount() == 2);
        Screen.click(Screen.labelled(app.host.getContainer(), "Friends"));
        Client.until(() -> app.friendsDialog.isShowing());

        // one who leaves is removed (f); after a reconnect the server lists the rest again, each once
        String[] before = friends.getItems();
        other.close();
        Client.until(() -> friends.getItemCount() == 1);
        assertEquals(before[1], friends.getItem(0));
        int from = Client.sent.size();
        app.connectionThread.socket.close();
        Client.awaitSent("p", from); // the answer to the greeting's P, which comes after its F lines
        assertArrayEquals(new String[] {before[1]}, friends.getItems());
    }
}
