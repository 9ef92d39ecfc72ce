/*
 * STAND-IN: the game's server and web site can't be had, so this plain replacement takes their
 * place. It is written from the client's code only (GameApplet.processInput and its readers,
 * receivePacket, ConnectionThread, UpdateThread, MouseInputHandler, the lobby, team and chat
 * panels) and lets that code run; it is no game engine. Every answer is computed from what the
 * clients sent.
 *
 *   java stubs.GameServer <port>   TCP and UDP on <port>, HTTP on 127.0.0.1:<port + 1>
 *
 * Byte order is little-endian; length bytes stay <= 127 (the client reads them signed).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameServer {
    static final Object LOCK = new Object();
    static final List<Client> clients = new ArrayList<>();
    static final List<Room> rooms = new ArrayList<>();
    static final List<String> events = new ArrayList<>();
    static final Random rnd = new Random();
    static final double DT = 0.05;
    static final Pattern HEX = Pattern.compile("\\b[0-9A-Fa-f]{6}\\b");
    /** The client's answer to P: p<key>,<ms>; its later lines are encoded with the key. */
    static final Pattern PING = Pattern.compile("p(-?\\d+),\\d+");
    /** Sound effects, by GameApplet.SOUND_NAMES (1-based): lamy, summeri, tolppa, verkko, buzz, maila, laita, pilli. Posts aren't simulated. */
    static final int SHOT = 1, BUZZER = 2, NET = 4, GOAL = 5, STICK = 6, BOARDS = 7, WHISTLE = 8;
    /** Rink text file and logo image sent with l (codeBase rink/ and logo/), as "logo?rink". */
    static final String RINK_AND_LOGO = "team.png?team.txt";
    /** The small team table: id, name, admin, home and away kit (3 colours + suit), members online besides the clients. */
    static final Team[] teams = {
        new Team(101, "Ice Owls", "owlcap", new int[] {0x2040C0, 0xFFFFFF, 0, 0}, new int[] {0xFFFFFF, 0x2040C0, 0, 0}, 4),
        new Team(102, "Puck Pirates", "pirate", new int[] {0x101010, 0xE02020, 0xFFFFFF, 0}, new int[] {0xE02020, 0x101010, 0xFFFFFF, 0}, 3),
        new Team(103, "Rink Rats", "ratking", new int[] {0x808080, 0xF0C000, 0, 0}, new int[] {0xF0C000, 0x808080, 0, 0}, 5),
        new Team(104, "Blue Lines", "liner", new int[] {0x00A0E0, 0x003060, 0xFFFFFF, 0}, new int[] {0xFFFFFF, 0x00A0E0, 0x003060, 0}, 3),
    };
    static int port, nextClient = 1, nextBot = 2000, nextRoom = 1, reports;
    static DatagramSocket udp;

    public static void main(String[] args) throws Exception {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 29010;
        if (port >= 9010 && port <= 9020) throw new IllegalArgumentException("port " + port + ": the client binds 9010-9020 for UDP");
        synchronized (LOCK) {
            addRoom("Public game", "", 3, 5, 0, 3, null, null);
            addRoom("Training", "A", 2, 3, 0, 1, null, null);
            addRoom("Autoplay 3vs3", "a", 3, 5, 0, 2, null, null);
            addRoom("Autoplay 4vs4", "a", 4, 5, 0, 2, null, null);
            addRoom("Practice", "P", 2, 10, 0, 1, null, null);
            addRoom(teams[0].name + " vs " + teams[1].name, "T", 3, 5, 5, 3, teams[0], teams[1]);
            addRoom("Cup final", "t", 3, 5, 0, 3, teams[2], teams[3]);
            event("Stand-in server started on port " + port);
        }
        udp = new DatagramSocket(port);
        startHttp();
        daemon(GameServer::udpLoop);
        daemon(() -> {
            while (true) {
                LockSupport.parkNanos(50_000_000);
                synchronized (LOCK) {
                    for (Room r : new ArrayList<>(rooms)) if (!r.members.isEmpty()) step(r);
                    flushAll();
                }
            }
        });
        ServerSocket server = new ServerSocket(port);
        System.out.println("stand-in server: TCP/UDP " + port + ", HTTP 127.0.0.1:" + (port + 1));
        while (true) {
            Socket socket = server.accept();
            daemon(() -> serve(socket));
        }
    }

    // ---------------------------------------------------------------- model

    static final class Team {
        final int id, roster;
        final String name, admin;
        final int[] home, away;
        int wins, losses, ties, flags;

        Team(int id, String name, String admin, int[] home, int[] away, int roster) {
            this.id = id;
            this.name = name;
            this.admin = admin;
            this.home = home;
            this.away = away;
            this.roster = roster;
        }
    }

    static final class Skater {
        final short id;
        final int side;
        final Client owner;
        String name;
        boolean goalie;
        double x, y, vx, vy, angle, tx, ty;

        Skater(int id, String name, int side, Client owner) {
            this.id = (short) id;
            this.name = name;
            this.side = side;
            this.owner = owner;
            this.x = this.tx = side == 1 ? 300 : 500;
            this.y = this.ty = 60;
        }
    }

    static final class Room {
        short id;
        String name, pass = "", info, home = "Home", away = "Away";
        int max, minutes, goals, periods, state, period = 1, pause;
        int[] colors = {0xE6E600, 0x00C800, 0, 0xFFFFFF, 0x0000FF, 0, 0, 0}, score = new int[2];
        boolean locked, created;
        Team homeTeam, awayTeam;
        double clock, time, px = 400, py = 215, pvx, pvy, carried, shotAt;
        Skater carrier, shooter;
        final List<Skater> skaters = new ArrayList<>();
        final List<Client> members = new ArrayList<>();
    }

    static final class Client {
        final OutputStream out;
        final short id;
        String name;
        Room room;
        Skater skater;
        Team team;
        boolean ready, teamsOpen, udpOk, puck;
        int udpKey;
        SocketAddress udpAddress;

        Client(Socket socket) throws IOException {
            this.out = new BufferedOutputStream(socket.getOutputStream());
            this.id = (short) nextClient++;
            this.team = teams[id % teams.length];
        }

        void send(Out o) {
            try {
                out.write(o.buf(), 0, o.size());
            } catch (IOException e) {
                // the reader thread sees the broken connection and cleans up
            }
        }
    }

    /** A command being built: LE shorts and ints, ISO-8859-1 strings. */
    static final class Out extends ByteArrayOutputStream {
        Out(int command) { write(command); }
        byte[] buf() { return buf; }
        Out b(int v) { write(v); return this; }
        Out s(int v) { write(v); write(v >> 8); return this; }
        Out i(int v) { return s(v).s(v >> 16); }

        /** A fixed field of len bytes, NUL-padded. */
        Out fixed(String t, int len) {
            byte[] d = bytes(t);
            for (int k = 0; k < len; k++) write(k < d.length ? d[k] : 0);
            return this;
        }

        /** Length byte and text, at most 127 bytes. */
        Out text(String t) {
            byte[] d = bytes(t);
            write(Math.min(d.length, 127));
            write(d, 0, Math.min(d.length, 127));
            return this;
        }
    }

    static byte[] bytes(String t) {
        return t.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The client's lines: plain, then XOR-encoded from its p<key> answer to P on (GameApplet.sendLine); any byte but '\n' may be in them. */
    public static final class Lines {
        final InputStream in;
        int state;

        public Lines(InputStream in) {
            this.in = new BufferedInputStream(in);
        }

        /** The next line's bytes as they came, without the '\n'; null at the end. */
        public byte[] raw() throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != '\n'; line.write(b)) if (b < 0) return null;
            return line.toByteArray();
        }

        /** The line as the client wrote it: each byte steps the key's sequence, as in GameApplet.encode. */
        public String decode(byte[] raw) {
            byte[] d = raw.clone();
            for (int k = 0; state != 0 && k < d.length; k++) {
                state ^= 0x40000000;
                state = (state & 0x3FFFFFFF) << 1 & ~1 | state >> 30;
                int plain = (d[k] ^ state) & 255;
                if (plain != 0 && plain != '\n') d[k] = (byte) plain;
            }
            String line = new String(d, StandardCharsets.ISO_8859_1);
            Matcher m = PING.matcher(line);
            if (m.matches()) state = Integer.parseInt(m.group(1));
            return line;
        }
    }

    // ---------------------------------------------------------------- TCP lines

    static void serve(Socket socket) {
        Client c;
        try {
            socket.setTcpNoDelay(true);
            synchronized (LOCK) {
                clients.add(c = new Client(socket));
            }
        } catch (IOException e) {
            return;
        }
        try (socket) {
            Lines in = new Lines(socket.getInputStream());
            for (byte[] raw; (raw = in.raw()) != null; ) {
                String line = in.decode(raw);
                synchronized (LOCK) {
                    try {
                        if (!line.isEmpty()) handle(c, line.charAt(0), line.substring(1));
                    } catch (RuntimeException e) {
                        System.out.println("bad line from " + c.name + ": " + line + " (" + e + ")");
                    }
                    flushAll();
                }
            }
        } catch (IOException e) {
            // connection gone
        }
        synchronized (LOCK) {
            if (c.room != null) leave(c, false);
            clients.remove(c);
            if (c.name != null) {
                for (Client o : clients) if (o.name != null) o.send(new Out('f').text(c.name));
                event(c.name + " left the server");
            }
            flushAll();
        }
    }

    static void handle(Client c, char command, String a) {
        Room r = c.room;
        String[] p = a.split(",", -1);
        switch (command) {
            case 'V' -> greet(c);
            case 'W' -> signIn(c, p[0]);
            case 'U' -> {
                c.udpOk = false;
                if (!a.equals("0")) c.send(new Out('w').s(c.id));
            }
            case 'z' -> chat(c, Integer.parseInt(p[0]), a.substring(a.indexOf(',') + 1));
            case 'J', 'S' -> join(c, a, command == 'S');
            case 'L' -> {
                if (r != null) leave(c, true);
            }
            case 'C' -> create(c, p);
            case 'c' -> changeTeam(c);
            case 'r' -> ready(c, a.equals("1"));
            case 'F' -> {
                if (r != null && r.state == 0 && r.members.get(0) == c) start(r, "*** " + c.name + " forced the start");
            }
            case 'l' -> {
                if (r == null || r.members.get(0) != c) return;
                r.locked = a.equals("1");
                roomInfo(r, "*** " + c.name + (r.locked ? " locked" : " unlocked") + " the game");
                broadcastRoom(r);
            }
            case 'm' -> {
                if (c.skater != null) {
                    c.skater.tx = Integer.parseInt(p[0]);
                    c.skater.ty = Integer.parseInt(p[1]);
                }
                // m400,215,<wall ms>,<mono ms> (sent on T and X) gives the lag shown in the status panel
                if (p.length == 4) c.send(new Out('r').s((int) Math.max(0, System.currentTimeMillis() - Long.parseLong(p[2]))));
            }
            case 's' -> {
                double speed = p[3].equals("2") ? 450 : Math.max(120, Math.min(480, 120 + Integer.parseInt(p[2]) / 2.0));
                shootAt(c, Integer.parseInt(p[0]), Integer.parseInt(p[1]), speed);
            }
            case 'P' -> {
                if (r == null || c.skater == null) return;
                for (Skater k : r.skaters) if (k.name.equals(a) && k.side == c.skater.side && k != c.skater) shootAt(c, k.x, k.y, 300);
            }
            case 'T' -> {
                c.teamsOpen = true;
                c.send(new Out('e').s(teams.length));
                for (Team t : teams) c.send(teamRow(t));
            }
            case 't' -> c.teamsOpen = false;
            case 'H' -> challenge(c, p);
            case 'o' -> {
                int flags = Integer.parseInt(a);
                c.team.flags = (flags & 16) != 0 ? 2 : 0;
                info(c, "*** autoplay " + ((flags & 16) != 0 ? "on" : "off") + ", sizes:" + ((flags & 1) != 0 ? " 3vs3" : "")
                    + ((flags & 2) != 0 ? " 4vs4" : "") + ((flags & 4) != 0 ? " 5vs5" : ""));
                teamChanged(c.team);
            }
            case 'p' -> System.out.println("ping answer from " + c.name + ": p" + a + " (its next lines come encoded)");
            case 'R' -> {
                String id = String.format("r%07d", ++reports);
                System.out.println("report " + id + " from " + c.name + ": " + a);
                c.send(new Out('v').fixed(id, 8));
            }
            default -> {
                // b, B, d, e, u change nothing in this stand-in
            }
        }
    }

    static void greet(Client c) {
        if (c.name == null) {
            rename(c, "player" + Integer.toHexString(c.id & 0xFFF));
            for (Client o : clients) if (o != c && o.name != null) c.send(new Out('F').text(o.name));
            event(c.name + " connected");
        }
        c.send(new Out('M').b(3).i(c.team.id));
        sendList(c);
        info(c, "*** Welcome " + c.name + ": " + clients.size() + " online, " + rooms.size() + " games, your team " + c.team.name);
        c.send(new Out('P').i(1 + rnd.nextInt(1 << 30))); // as a server that measures its clients
    }

    /** Names the player (Y) and tells the others as friends online (f/F) and its room (n). */
    static void rename(Client c, String name) {
        for (Client o : clients) {
            if (o == c || o.name == null) continue;
            if (c.name != null) o.send(new Out('f').text(c.name));
            o.send(new Out('F').text(name));
        }
        c.name = name;
        c.send(new Out('Y').fixed(name, 10));
        if (c.room == null) return;
        if (c.skater != null) c.skater.name = name;
        for (Client o : c.room.members) o.send(player(c));
    }

    /** W<token>: the sign-in page's token is "u." + the name typed in its form. */
    static void signIn(Client c, String token) {
        String name = token.startsWith("u.") ? URLDecoder.decode(token.substring(2), StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9_]", "") : "";
        if (name.isEmpty()) {
            info(c, "*** token accepted");
            return;
        }
        name = clip(name, 9);
        for (Client o : clients) if (o != c && name.equals(o.name)) name = clip(name, 8) + c.id % 10;
        rename(c, name);
        info(c, "*** signed in as " + name);
        event(name + " signed in");
    }

    // ---------------------------------------------------------------- rooms

    static Room addRoom(String name, String info, int max, int minutes, int goals, int periods, Team home, Team away) {
        Room r = new Room();
        r.id = (short) nextRoom++;
        r.name = name;
        r.info = info;
        r.max = max;
        r.minutes = minutes;
        r.goals = goals;
        r.periods = periods;
        if (home != null) {
            r.homeTeam = home;
            r.awayTeam = away;
            r.home = home.name;
            r.away = away.name;
            System.arraycopy(home.home, 0, r.colors, 0, 3);
            System.arraycopy(away.away, 0, r.colors, 3, 3);
        }
        for (int side = 1; side <= 2; side++) {
            for (int n = 0; n < Math.min(2, max - 1); n++) {
                Skater k = new Skater(nextBot, "bot" + nextBot++, side, null);
                k.goalie = n == 1;
                r.skaters.add(k);
            }
        }
        rooms.add(r);
        return r;
    }

    /** A MatchEntry of L and R; bit 7 marks the recipient's own room (never with duration 0). */
    static Out entry(Out o, Room r, Client to) {
        byte[] name = bytes(clip(r.name, 60));
        int spectators = 0;
        for (Client m : r.members) spectators += m.skater == null ? 1 : 0;
        o.b(r.score[0]).b(r.score[1]).b(name.length).write(name, 0, name.length);
        return o.b((r.pass.isEmpty() ? 0 : 1) | (to.room == r && r.minutes > 0 ? 0x80 : 0)).b(r.locked ? 1 : 0).b(r.skaters.size())
            .b(r.max * 2).s(spectators).b(r.period).b(r.periods).b(r.minutes).b(r.goals).fixed(r.info, 2).s(r.id);
    }

    static void sendList(Client c) {
        Out o = new Out('L').s(rooms.size());
        for (Room r : rooms) entry(o, r, c);
        c.send(o);
    }

    static void broadcastRoom(Room r) {
        for (Client c : clients) if (c.name != null) c.send(entry(new Out('R'), r, c));
    }

    static int count(Room r, int side) {
        int n = 0;
        for (Skater k : r.skaters) n += k.side == side ? 1 : 0;
        return n;
    }

    static Out player(Client c) {
        return c.skater != null ? player(c.skater) : new Out('n').s(c.id).b(0).b(0).fixed(c.name, 9);
    }

    static Out player(Skater k) {
        return new Out('n').s(k.id).b(k.side).b(0).fixed(k.name, 9);
    }

    /** J/S<id>,<pass>: N, T, C, n for everyone, S, o, l, teams info, R, G (lobby or play), Z. */
    static void join(Client c, String args, boolean spectate) {
        String[] p = args.split(",", -1);
        Room r = null;
        for (Room o : rooms) if (String.valueOf(o.id).equals(p[0].trim())) r = o;
        if (r == null || !r.pass.isEmpty() && !r.pass.equals(p.length > 1 ? p[1] : "")) {
            info(c, r == null ? "*** no such game: " + p[0] : "*** wrong password for " + r.name);
            return;
        }
        if (c.room != null) leave(c, false);
        if (!rooms.contains(r)) rooms.add(r); // its creator left it and came back at once
        int side = count(r, 1) <= count(r, 2) ? 1 : 2;
        if (count(r, side) >= r.max) side = 3 - side;
        if (spectate || r.locked || count(r, side) >= r.max) side = 0;
        if (!spectate && side == 0) info(c, "*** " + (r.locked ? "the game is locked" : "the teams are full") + ", you watch from the stands");
        c.room = r;
        c.ready = false;
        r.members.add(c);
        if (side != 0) r.skaters.add(c.skater = new Skater(c.id, c.name, side, c));
        c.send(new Out('N').s(r.id));
        c.send(new Out('T').fixed(clip(r.name, 30), 31).fixed(clip(r.home, 31), 32).fixed(clip(r.away, 31), 32));
        Out colors = new Out('C');
        for (int k = 0; k < 6; k++) colors.i(r.colors[k]);
        c.send(colors.b(r.colors[6]).b(r.colors[7]));
        for (Skater k : r.skaters) c.send(player(k));
        for (Client m : r.members) if (m.skater == null) c.send(player(m));
        c.send(new Out('S').s(c.id));
        c.puck = false;
        c.send(new Out('o').b(0));
        c.send(new Out('l').text(RINK_AND_LOGO));
        byte[] json = bytes("{\"flags\":0,\"tid\":[" + (r.homeTeam != null ? r.homeTeam.id : 0) + "," + (r.awayTeam != null ? r.awayTeam.id : 0) + "]}");
        Out packet = new Out(0xC0 | (json.length + 1) & 63).b((json.length + 1) >> 6).b('t');
        packet.write(json, 0, json.length);
        c.send(packet);
        c.send(entry(new Out('R'), r, c));
        c.send(state(r));
        c.send(new Out('Z').b(0));
        // the room's admin (lock, force start) is its first member
        c.send(new Out('B').b(r.members.get(0) == c ? 1 : 0));
        for (Client m : r.members) if (m != c) m.send(player(c));
        roomInfo(r, "*** " + c.name + (side == 0 ? " watches from the stands" : " joined " + (side == 1 ? r.home : r.away)));
        event(c.name + " joined " + r.name);
        broadcastRoom(r);
    }

    static void leave(Client c, boolean back) {
        Room r = c.room;
        r.members.remove(c);
        r.skaters.remove(c.skater);
        if (r.carrier == c.skater) r.carrier = null;
        c.room = null;
        c.skater = null;
        for (Client m : r.members) m.send(new Out('E').s(c.id));
        if (!r.members.isEmpty()) r.members.get(0).send(new Out('B').b(1));
        roomInfo(r, "*** " + c.name + " left");
        if (back) {
            c.send(new Out('X'));
            sendList(c);
        }
        if (r.members.isEmpty()) {
            r.state = 0;
            r.score = new int[2];
            r.period = 1;
            r.clock = 0;
            if (r.created) {
                rooms.remove(r);
                for (Client o : clients) o.send(new Out('c').s(r.id));
                return;
            }
        }
        broadcastRoom(r);
    }

    /** C<title>,<pass>,<players>,<minutes>,<goals>,<flags>,<colours 1>,<colours 2>,<name 1>,<name 2>,<periods>,<exp>. */
    static void create(Client c, String[] p) {
        Room r;
        int n = p.length, flags = n >= 12 ? Integer.parseInt(p[5]) : 0;
        if (n >= 12) {
            r = addRoom(clip(p[0], 30), (flags & 2048) != 0 ? "P" : "", clamp(p[2], 1, 5), clamp(p[3], 0, 60), clamp(p[4], 0, 99), clamp(p[n - 2], 1, 3), null, null);
            r.pass = p[1];
            r.home = clip(p[n - 4], 31);
            r.away = clip(p[n - 3], 31);
            // the colour texts (TeamEditor) are opaque here, and may hold commas: RGB hex values found in them are used
            for (int team = 0; team < 2; team++) {
                int half = (n - 10) / 2;
                Matcher m = HEX.matcher(String.join(",", Arrays.copyOfRange(p, 6 + team * half, 6 + (team + 1) * half)));
                for (int k = 0; k < 3 && m.find(); k++) r.colors[3 * team + k] = Integer.parseInt(m.group(), 16);
            }
        } else {
            r = addRoom("Practice " + c.name, "P", 1, 5, 0, 1, null, null);
        }
        r.created = true;
        event(c.name + " created the game " + r.name);
        broadcastRoom(r);
        join(c, r.id + "," + r.pass, (flags & 256) != 0);
    }

    /** H<team id>,<home/away 0>,<home/away 1>,<size>,0: a team game in the Team tab. */
    static void challenge(Client c, String[] p) {
        Team opponent = null;
        for (Team t : teams) if (String.valueOf(t.id).equals(p[0]) && t != c.team) opponent = t;
        if (opponent == null) {
            info(c, "*** no team to challenge: " + p[0]);
            return;
        }
        int size = p.length > 3 ? Integer.parseInt(p[3]) : 3;
        Room r = addRoom(c.team.name + " vs " + opponent.name, "T", size < 1 ? 3 : Math.min(size, 5), 5, 0, 3, c.team, opponent);
        System.arraycopy(p.length > 1 && p[1].equals("1") ? c.team.away : c.team.home, 0, r.colors, 0, 3);
        System.arraycopy(p.length > 2 && p[2].equals("0") ? opponent.home : opponent.away, 0, r.colors, 3, 3);
        r.created = true;
        for (Client o : clients) if (o.team == opponent) info(o, "*** " + c.team.name + " challenges your team: game " + r.id);
        event(c.team.name + " challenged " + opponent.name);
        broadcastRoom(r);
        join(c, r.id + ",", false);
    }

    // ---------------------------------------------------------------- lobby and game

    static void changeTeam(Client c) {
        Room r = c.room;
        if (r == null || c.skater == null) return;
        int side = 3 - c.skater.side;
        if (count(r, side) >= r.max) {
            info(c, "*** the other team is full");
            return;
        }
        r.skaters.remove(c.skater);
        if (r.carrier == c.skater) r.carrier = null;
        r.skaters.add(c.skater = new Skater(c.id, c.name, side, c));
        for (Client m : r.members) m.send(player(c));
        roomInfo(r, "*** " + c.name + " moved to " + (side == 1 ? r.home : r.away));
    }

    static void ready(Client c, boolean ready) {
        Room r = c.room;
        if (r == null) return;
        c.ready = ready;
        int players = 0, done = 0;
        for (Client m : r.members) {
            players += m.skater != null ? 1 : 0;
            done += m.skater != null && m.ready ? 1 : 0;
        }
        roomInfo(r, "*** " + c.name + (ready ? " is ready" : " is not ready") + " (" + done + "/" + players + ")");
        if (r.state == 0 && players > 0 && done == players) start(r, "*** all players ready");
    }

    static void start(Room r, String why) {
        r.state = 1;
        r.score = new int[2];
        r.period = 1;
        r.clock = 0;
        place(r);
        roomInfo(r, why + ", game on");
        sendState(r);
        broadcastRoom(r);
    }

    /** Face-off: puck in the centre, each team in its own half, goalies in their goals. */
    static void place(Room r) {
        r.px = 400;
        r.py = 215;
        r.pvx = r.pvy = 0;
        r.carrier = null;
        sound(r, WHISTLE);
        Collections.shuffle(r.skaters, rnd);
        int[] n = new int[3];
        for (Skater k : r.skaters) {
            int i = n[k.side]++;
            k.x = k.tx = k.goalie ? goalX(3 - k.side) : 400 + (k.side == 1 ? -1 : 1) * (40 + 70 * (i / 2));
            k.y = k.ty = k.goalie ? 215 : 215 + (i % 2 == 0 ? -1 : 1) * (20 + 40 * (i / 2));
            k.vx = k.vy = 0;
            k.angle = k.side == 1 ? Math.PI / 2 : -Math.PI / 2;
        }
    }

    /** The goal that side attacks: home (1) shoots at x 726, away (2) at x 73. */
    static double goalX(int side) {
        return side == 1 ? 726 : 73;
    }

    static Out state(Room r) {
        return new Out('G').b(r.state).b(r.score[0]).b(r.score[1]).b(0).s((int) r.clock).b(r.period).b(r.periods);
    }

    static void sendState(Room r) {
        for (Client m : r.members) m.send(state(r));
    }

    /** A sound to the room both ways the client takes one: x for the classic clips, the x packet (effect, volume) for the new sound FX. */
    static void sound(Room r, int effect) {
        for (Client m : r.members) {
            m.send(new Out('x').b(effect));
            m.send(new Out(0x83).b('x').b(effect).b(255));
        }
    }

    static void shootAt(Client c, double x, double y, double speed) {
        Room r = c.room;
        Skater k = c.skater;
        if (r != null && k != null && r.state == 1 && (r.carrier == k || dist(k, r) < 30)) shoot(r, k, x, y, speed);
    }

    static void shoot(Room r, Skater k, double x, double y, double speed) {
        double dx = x - r.px, dy = y - r.py, d = Math.max(1, Math.hypot(dx, dy));
        r.pvx = dx / d * speed;
        r.pvy = dy / d * speed;
        r.carrier = null;
        r.shooter = k;
        r.shotAt = r.time;
        sound(r, SHOT);
    }

    /** One tick: the clock, the skaters and the puck; then s and p to the room (UDP where confirmed), o when a user's skater gets or loses the puck. */
    static void step(Room r) {
        if (r.state == 0) return;
        r.time += DT;
        if (r.state >= 2 && --r.pause <= 0) {
            r.state = 1;
            place(r);
            sendState(r);
        } else if (r.state == 1) {
            r.clock += DT;
            play(r);
            if (r.state == 1 && r.minutes > 0 && r.clock >= r.minutes * 60) {
                if (r.period == r.periods) {
                    end(r);
                    return;
                }
                r.period++;
                r.clock = 0;
                sound(r, BUZZER);
                place(r);
                roomInfo(r, "*** period " + r.period + " of " + r.periods);
                sendState(r);
            }
        }
        Out sprites = new Out('s').b(r.skaters.size());
        for (Skater k : r.skaters) {
            sprites.s(k.id).b(0xFE).s((int) k.x).s((int) k.y).s((int) (k.angle * 1024)).s((int) (Math.hypot(k.vx, k.vy) * 128))
                .s((int) (k.angle * 1024)).b(100).b((int) (k.angle * 128 / Math.PI));
        }
        Out puck = new Out('p').s((int) r.px).s((int) r.py).s(0).s((int) (r.pvx * 64)).s((int) (r.pvy * 64));
        for (Client m : r.members) {
            if (m.udpOk) {
                Out o = new Out('p');
                o.write(puck.buf(), 1, puck.size() - 1);
                o.write(sprites.buf(), 0, sprites.size());
                udpSend(m, o);
            } else {
                m.send(sprites);
                m.send(puck);
            }
            boolean has = r.carrier != null && r.carrier.owner == m;
            if (has != m.puck) m.send(new Out('o').b((m.puck = has) ? 1 : 0));
        }
    }

    /** The user's skater follows its mouse; of each team's bots the nearest chases the puck, a goalie guards. */
    static void play(Room r) {
        Skater[] chaser = new Skater[3];
        for (Skater k : r.skaters) if (k.owner == null && !k.goalie && (chaser[k.side] == null || dist(k, r) < dist(chaser[k.side], r))) chaser[k.side] = k;
        for (Skater k : r.skaters) {
            if (k.owner == null) {
                if (r.carrier == k && k.goalie) {
                    if (r.time - r.carried > 0.5) shoot(r, k, 400, 100 + rnd.nextInt(231), 300);
                } else if (r.carrier == k) {
                    k.tx = goalX(k.side);
                    k.ty = 215;
                    if (Math.abs(k.x - k.tx) < 300 || r.time - r.carried > 2.5) shoot(r, k, k.tx, 195 + rnd.nextInt(41), 380); // at the goal mouth (y 195-235)
                } else if (k.goalie) {
                    k.tx = goalX(3 - k.side) + (k.side == 1 ? 15 : -15);
                    k.ty = Math.max(195, Math.min(235, r.py));
                } else if (k == chaser[k.side]) {
                    k.tx = r.px;
                    k.ty = r.py;
                } else {
                    k.tx = 400 + (k.side == 1 ? -120 : 120) + (r.px - 400) / 2;
                    k.ty = 215 + (k.id % 2 == 0 ? -90 : 90);
                }
            }
            move(k, k.owner == null ? 150 : 220);
        }
        if (r.carrier != null) {
            Skater k = r.carrier;
            r.px = k.x + 14 * Math.sin(k.angle);
            r.py = k.y + 14 * Math.cos(k.angle);
            r.pvx = k.vx;
            r.pvy = k.vy;
            for (Skater o : r.skaters) if (o.owner == null && o.side != k.side && dist(o, r) < 12 && r.time - r.carried > 1) {
                r.carrier = o;
                r.carried = r.time;
                sound(r, STICK);
            }
            return;
        }
        double oldX = r.px, speed = Math.hypot(r.pvx, r.pvy), slower = Math.max(0, speed - 30 * DT);
        r.px += r.pvx * DT;
        r.py += r.pvy * DT;
        if (speed > 0) {
            r.pvx *= slower / speed;
            r.pvy *= slower / speed;
        }
        if (r.py > 195 && r.py < 235 && (oldX <= 726 && r.px > 726 || oldX >= 73 && r.px < 73)) {
            goal(r, r.px > 400 ? 1 : 2);
            return;
        }
        if (r.px < 20 || r.px > 780 || r.py < 20 || r.py > 410) sound(r, BOARDS);
        if (r.px < 20 || r.px > 780) r.pvx = -r.pvx;
        if (r.py < 20 || r.py > 410) r.pvy = -r.pvy;
        r.px = Math.max(20, Math.min(780, r.px));
        r.py = Math.max(20, Math.min(410, r.py));
        for (Skater k : r.skaters) {
            if (dist(k, r) < (k.goalie ? 20 : 16) && (k.goalie ? rnd.nextInt(3) == 0 : slower < 400) && (k != r.shooter || r.time - r.shotAt > 0.3)) {
                r.carrier = k;
                r.carried = r.time;
                sound(r, STICK);
                return;
            }
        }
    }

    static void move(Skater k, double max) {
        double dx = k.tx - k.x, dy = k.ty - k.y, d = Math.hypot(dx, dy), want = Math.min(max, d * 3);
        k.vx += ((d > 1 ? dx / d * want : 0) - k.vx) * DT * 5;
        k.vy += ((d > 1 ? dy / d * want : 0) - k.vy) * DT * 5;
        k.x = Math.max(25, Math.min(775, k.x + k.vx * DT));
        k.y = Math.max(25, Math.min(405, k.y + k.vy * DT));
        if (Math.hypot(k.vx, k.vy) > 5) k.angle = Math.atan2(k.vx, k.vy);
    }

    static double dist(Skater k, Room r) {
        return Math.hypot(k.x - r.px, k.y - r.py);
    }

    /** G state 2/3 = goal by home/away for 3 s, then a face-off. */
    static void goal(Room r, int side) {
        r.score[side - 1]++;
        r.state = side + 1;
        r.pause = 60;
        r.pvx = r.pvy = 0;
        String scorer = r.shooter != null && r.shooter.side == side ? " (" + r.shooter.name + ")" : "";
        roomInfo(r, "*** GOAL " + (side == 1 ? r.home : r.away) + scorer + ": " + r.score[0] + " - " + r.score[1]);
        event("Goal in " + r.name + scorer + ": " + r.score[0] + " - " + r.score[1]);
        sound(r, NET);
        sound(r, GOAL);
        sendState(r);
        broadcastRoom(r);
        if (r.goals > 0 && r.score[side - 1] >= r.goals) end(r);
    }

    /** Back to the lobby; a team game counts in the teams table. */
    static void end(Room r) {
        r.state = 0;
        roomInfo(r, "*** final score " + r.home + " " + r.score[0] + " - " + r.score[1] + " " + r.away);
        event(r.name + " ended " + r.score[0] + " - " + r.score[1]);
        sound(r, BUZZER);
        for (int side = 0; r.homeTeam != null && side < 2; side++) {
            Team t = side == 0 ? r.homeTeam : r.awayTeam;
            int diff = Integer.signum(r.score[side] - r.score[1 - side]);
            t.wins += diff > 0 ? 1 : 0;
            t.losses += diff < 0 ? 1 : 0;
            t.ties += diff == 0 ? 1 : 0;
            teamChanged(t);
        }
        for (Client m : r.members) {
            m.ready = false;
            m.send(new Out('Z').b(0));
        }
        sendState(r);
        broadcastRoom(r);
    }

    // ---------------------------------------------------------------- teams table

    /** A t row: stats, W/L/T, flags (2 = looking for a game), online members, level, texts, two kits. */
    static Out teamRow(Team t) {
        int online = t.roster, played = t.wins + t.losses + t.ties;
        for (Client c : clients) online += c.team == t && c.name != null ? 1 : 0;
        Out o = new Out('t').i(t.id).i((2 * t.wins + t.ties) * 1000).i(played * 1000).i(t.wins * 1000).i(t.losses * 1000)
            .s(t.wins).s(t.losses).s(t.ties).s(t.flags).b(online).b(1).text(t.name).text("").text(t.admin);
        for (int[] kit : new int[][] {t.home, t.away}) {
            for (int k = 0; k < 3; k++) o.b(kit[k]).b(kit[k] >> 8).b(kit[k] >> 16);
            o.b(kit[3]);
        }
        return o;
    }

    /** A t row alone updates the shown table in place (e would clear it). */
    static void teamChanged(Team t) {
        for (Client c : clients) if (c.teamsOpen) c.send(teamRow(t));
    }

    // ---------------------------------------------------------------- chat

    static Out chatLine(int type, int sender, int channel, String text) {
        byte[] d = bytes(text);
        Out o = new Out('z').b(Math.min(d.length, 127)).b(type).i(sender).s(channel).i((int) (System.currentTimeMillis() / 1000));
        o.write(d, 0, Math.min(d.length, 127));
        return o;
    }

    static void info(Client c, String text) {
        c.send(chatLine(2, 0, 0, text));
    }

    static void roomInfo(Room r, String text) {
        for (Client m : r.members) info(m, text);
    }

    /** z<ch>,<text>: to everyone in the same room (ch 1: the same team, or the stands); /commands. */
    static void chat(Client c, int ch, String text) {
        if (!text.startsWith("/")) {
            for (Client o : clients) {
                boolean sameTeam = o.skater == null ? c.skater == null : c.skater != null && o.skater.side == c.skater.side;
                if (o.name != null && o.room == c.room && (ch == 0 || sameTeam)) o.send(chatLine(ch == 0 ? 0 : 1, c.id, ch, "<" + c.name + "> " + text));
            }
            return;
        }
        String[] p = text.substring(1).split(" ", 2);
        String arg = p.length > 1 ? p[1] : "";
        switch (p[0].toLowerCase()) {
            case "db" -> { }
            case "logout" -> {
                rename(c, "player" + Integer.toHexString(c.id & 0xFFF));
                info(c, "*** signed out");
            }
            case "team" -> {
                for (Client o : clients) if (o.team == c.team && o.name != null) o.send(chatLine(0, c.id, ch, "=" + c.name + "= " + arg));
            }
            // the moderators' channel: here its one member is the sender
            case "mod" -> c.send(chatLine(0, c.id, ch, "[mod] <" + c.name + "> " + arg));
            // /page <path> [frame]: a page of this web site, as U (or u in that frame)
            case "page" -> {
                String[] w = arg.split(" ");
                String url = "http://127.0.0.1:" + (port + 1) + "/" + w[0];
                c.send(w.length > 1 ? new Out('u').text(w[1]).text(url) : new Out('U').text(url));
            }
            case "ap", "ap4" -> {
                for (Room r : rooms) {
                    if (r.info.equals("a") && r.max == (p[0].length() == 2 ? 3 : 4)) {
                        join(c, r.id + ",", false);
                        return;
                    }
                }
            }
            default -> info(c, "*** unknown command: " + text);
        }
    }

    // ---------------------------------------------------------------- UDP

    /** Datagrams carry the w sequence (our client id) first: w<seq> -> P<key>, p<key> confirms, x is echoed, m moves. */
    static void udpLoop() {
        byte[] buf = new byte[4000];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                continue;
            }
            int n = packet.getLength(), seq = (buf[0] & 255) | (buf[1] & 255) << 8;
            if (n < 3) continue;
            synchronized (LOCK) {
                if (buf[2] == 'x') {
                    try {
                        udp.send(new DatagramPacket(buf, 2, n - 2, packet.getSocketAddress()));
                    } catch (IOException e) {
                        // the client sends the next one in 5 s
                    }
                    continue;
                }
                Client c = null;
                for (Client o : clients) if (o.id == seq) c = o;
                String text = new String(buf, 3, n - 3, StandardCharsets.ISO_8859_1);
                if (c == null) continue;
                if (buf[2] == 'w' && text.equals(String.valueOf(seq))) {
                    c.udpAddress = packet.getSocketAddress();
                    c.udpKey = 1 + rnd.nextInt(1 << 30);
                    udpSend(c, new Out('P').i(c.udpKey));
                } else if (buf[2] == 'p' && text.equals(String.valueOf(c.udpKey))) {
                    c.udpOk = true;
                    System.out.println("UDP confirmed for " + c.name + " at " + c.udpAddress);
                } else if (buf[2] == 'm' && n >= 7 && c.skater != null) {
                    c.skater.tx = (short) ((buf[3] & 255) | buf[4] << 8);
                    c.skater.ty = (short) ((buf[5] & 255) | buf[6] << 8);
                }
            }
        }
    }

    static void udpSend(Client c, Out o) {
        try {
            udp.send(new DatagramPacket(o.buf(), o.size(), c.udpAddress));
        } catch (IOException e) {
            c.udpOk = false;
        }
    }

    // ---------------------------------------------------------------- HTTP

    static void startHttp() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port + 1), 0);
        page(http, "/servers.json", "application/json", () -> "[{\"id\":1,\"name\":\"Paikallinen\",\"name_en\":\"Local\",\"host\":\"127.0.0.1\",\"port\":"
            + port + ",\"online\":" + clients.size() + "}]");
        page(http, "/login.html", "text/html", () -> "<!DOCTYPE html><html><head><title>Sign in</title></head><body>"
            + "<h3>Sign in to the stand-in server 127.0.0.1:" + port + "</h3>"
            + "<form onsubmit=\"var token = 'u.' + encodeURIComponent(this.user.value); alert(&quot;WEBAUTH:&quot; + token); return false;\">"
            + "Name <input name=\"user\" maxlength=\"9\"> Password <input name=\"pass\" type=\"password\"> "
            + "<input type=\"submit\" value=\"Sign in\"></form><p>" + clients.size() + " players online</p></body></html>");
        page(http, "/embeds.html", "text/html", () -> "<!DOCTYPE html><html><body style=\"background:#000;color:#fff;"
            + "font:bold 28px sans-serif;text-align:center\"><div id=\"msg\"></div><script>\n"
            + "var goals = [0, 0], tid = [0, 0];\n"
            + "function show(t) { document.getElementById('msg').textContent = t; }\n"
            + "function goal(n) { goals[n - 1]++; show('GOAL! team ' + n + ' (' + goals[0] + ' - ' + goals[1] + ')'); }\n"
            + "function hasVideos() { return [tid[0] ? 1 : 0, tid[1] ? 1 : 0]; } // a team (one with an id) has a goal video\n"
            + "function teamsInfo(obj) { tid = obj.tid; show('teams ' + tid[0] + ' - ' + tid[1]); }\n"
            + "function clear() { goals = [0, 0]; show(''); }\n</script></body></html>");
        page(http, "/somebox.html", "text/html", () -> "<!DOCTYPE html><html><body style=\"font:13px sans-serif\"><b>127.0.0.1:" + port
            + "</b><br>" + clients.size() + " players online, " + rooms.size() + " games<br>" + (events.isEmpty() ? "" : events.get(0).replace("<", "&lt;")) + "</body></html>");
        page(http, "/news.json", "application/json", () -> {
            StringBuilder b = new StringBuilder("[");
            for (int k = 0; k < events.size(); k++) {
                int n = events.size() - k;
                b.append(k > 0 ? "," : "").append("{\"id\":\"ev").append(n).append("\",\"message\":\"")
                    .append(events.get(k).replace("\\", "\\\\").replace("\"", "\\\"")).append("\",\"likes\":0,\"comments\":0,")
                    .append("\"status_type\":\"server_event\",\"url\":\"http://127.0.0.1:").append(port + 1).append("/news.json#ev").append(n).append("\"}");
            }
            return b.append("]").toString();
        });
        // the client's Reporter posts k=<report id>&b=<chat history> to its report parameter after a v
        http.createContext("/report", ex -> {
            System.out.println("report posted: " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            ex.getResponseHeaders().set("Content-Type", "text/plain"); // the client reads the answer with getContent()
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        http.start();
    }

    static void page(HttpServer http, String path, String type, Supplier<String> body) {
        http.createContext(path, ex -> {
            byte[] d;
            synchronized (LOCK) {
                d = body.get().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            ex.sendResponseHeaders(200, d.length);
            ex.getResponseBody().write(d);
            ex.close();
        });
    }

    // ---------------------------------------------------------------- helpers

    static void event(String text) {
        events.add(0, text);
        if (events.size() > 20) events.remove(20);
    }

    static void flushAll() {
        for (Client c : clients) {
            try {
                c.out.flush();
            } catch (IOException e) {
                // as in Client.send
            }
        }
    }

    static String clip(String t, int n) {
        return t.length() > n ? t.substring(0, n) : t;
    }

    static int clamp(String v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, Integer.parseInt(v.trim())));
    }

    static void daemon(Runnable job) {
        Thread t = new Thread(job);
        t.setDaemon(true);
        t.start();
    }
}
