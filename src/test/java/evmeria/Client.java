package evmeria;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;

/**
 * The program as a user starts it, for the job tests: the game server stand-in, and the client
 * started through the applet host stand-in and pointed at it on 127.0.0.1. Between the two sits a
 * relay that records every line the client sends (TCP, decoded as the server decodes it) and passes UDP both ways. Everything the
 * JVM prints is kept too, so what the client hands to the host shows. The server list address
 * finds nothing, so the client keeps the relay as its one server (a test may pass serverlist). One client per JVM: each
 * test class runs in a fork of its own.
 */
final class Client {
    static final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    static final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    static int serverPort, relayPort;
    static String web;
    static GameApplet app;

    private Client() {
    }

    /** Starts server, relay and client with the start script's parameters plus extra ones ("{web}" in them: the stand-in's web site). */
    static GameApplet start(String... extra) throws Exception {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();

            @Override
            public void write(int b) {
                out.write(b);
                if (b == '\n') {
                    printed.add(line.toString());
                    line.setLength(0);
                } else {
                    line.append((char) b);
                }
            }
        }, true));
        serverPort = freePort(29100);
        relayPort = freePort(serverPort + 2);
        web = "http://127.0.0.1:" + (serverPort + 1);
        Thread server = new Thread(() -> {
            try {
                stubs.GameServer.main(new String[] {String.valueOf(serverPort)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        server.setDaemon(true);
        server.start();
        until(() -> canConnect(serverPort));
        relay();
        List<String> args = new ArrayList<>(List.of("server=127.0.0.1:" + relayPort,
                "serverlist=" + web + "/relay-only", "login=" + web + "/login.html?lang=", "report=" + web + "/report",
                "jumbotron=" + web + "/embeds.html", "somebox=" + web + "/somebox.html",
                "news=" + web + "/news.json", "pixdir=/pix", "language=en", "num_suits=4"));
        for (String e : extra) {
            args.add(e.replace("{web}", web));
        }
        stubs.AppletViewer.main(args.toArray(new String[0]));
        app = GameApplet.getInstance();
        awaitSent("V");
        until(() -> app.cards != null && app.cards.getCurrentCard() == 6);
        return app;
    }

    /** The first line sent from now on that starts with prefix. */
    static String awaitSent(String prefix) {
        return awaitSent(prefix, 0);
    }

    /** The first line starting with prefix among those sent from index from on. */
    static String awaitSent(String prefix, int from) {
        String[] found = new String[1];
        until(() -> {
            synchronized (sent) {
                for (int i = from; i < sent.size(); i++) {
                    if (sent.get(i).startsWith(prefix)) {
                        found[0] = sent.get(i);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    static void awaitPrinted(String part) {
        until(() -> {
            synchronized (printed) {
                return printed.stream().anyMatch(l -> l.contains(part));
            }
        });
    }

    /** Types text into the chat input and presses Enter, again while the input holds a second line within 2 s back. */
    static void chat(String text) throws Exception {
        javax.swing.JTextField input = (javax.swing.JTextField) app.chatInputPanel.getInputField();
        onEdt(() -> input.setText(text));
        until(() -> {
            try {
                return onEdt(() -> {
                    if (!input.getText().isEmpty()) {
                        input.postActionEvent();
                    }
                    return input.getText().isEmpty();
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Waits up to 15 s for the condition, failing the test after that. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; client sent " + sent);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs on the event thread, as a click would. */
    static <T> T onEdt(Callable<T> job) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = job.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    static void onEdt(Runnable job) throws Exception {
        SwingUtilities.invokeAndWait(job);
    }

    /** A port free for TCP and UDP whose next port is free for TCP too (the server's web site). */
    private static int freePort(int from) {
        for (int p = from;; p += 2) {
            try (ServerSocket s = new ServerSocket(p); DatagramSocket d = new DatagramSocket(p); ServerSocket w = new ServerSocket(p + 1)) {
                return p;
            } catch (IOException e) {
                // taken
            }
        }
    }

    private static boolean canConnect(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** TCP: lines from the client are recorded and passed on, bytes back are passed as they are. */
    private static void relay() throws IOException {
        ServerSocket listener = new ServerSocket(relayPort);
        daemon(() -> {
            while (true) {
                Socket client = listener.accept();
                Socket server = new Socket("127.0.0.1", serverPort);
                daemon(() -> {
                    stubs.GameServer.Lines in = new stubs.GameServer.Lines(client.getInputStream());
                    OutputStream to = server.getOutputStream();
                    for (byte[] line; (line = in.raw()) != null;) {
                        sent.add(in.decode(line)); // as written, also after the server's P
                        to.write(line);
                        to.write('\n');
                    }
                    server.close();
                    return null;
                });
                daemon(() -> {
                    server.getInputStream().transferTo(client.getOutputStream());
                    client.close();
                    return null;
                });
            }
        });
        DatagramSocket fromClient = new DatagramSocket(relayPort);
        DatagramSocket toServer = new DatagramSocket();
        SocketAddress[] clientAddress = new SocketAddress[1];
        daemon(() -> {
            while (true) {
                DatagramPacket p = new DatagramPacket(new byte[4000], 4000);
                fromClient.receive(p);
                clientAddress[0] = p.getSocketAddress();
                toServer.send(new DatagramPacket(p.getData(), p.getLength(), InetAddress.getLoopbackAddress(), serverPort));
            }
        });
        daemon(() -> {
            while (true) {
                DatagramPacket p = new DatagramPacket(new byte[4000], 4000);
                toServer.receive(p);
                fromClient.send(new DatagramPacket(p.getData(), p.getLength(), clientAddress[0]));
            }
        });
    }

    private static void daemon(Callable<?> job) {
        Thread t = new Thread(() -> {
            try {
                job.call();
            } catch (Exception e) {
                // the connection ended
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
