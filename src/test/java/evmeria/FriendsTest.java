package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class FriendsTest {

    @Test
    void onlineFriendsFollowTheServersFAndF() throws Exception {
        GameApplet app = Client.start();
        java.awt.List friends = Screen.all(app.friendsDialog, java.awt.List.class, l -> true).get(0);
        assertEquals(0, friends.getItemCount());
        // another player connects (the stand-in sends F with its name), then leaves (f)
        Socket other = new Socket("127.0.0.1", Client.serverPort);
        other.getOutputStream().write("V175,0,en\n".getBytes(StandardCharsets.ISO_8859_1));
        Client.until(() -> friends.getItemCount() == 1);
        String name = friends.getItem(0);
        assertTrue(name.startsWith("player"), Arrays.toString(friends.getItems()));
        other.close();
        Client.until(() -> friends.getItemCount() == 0);
    }
}
