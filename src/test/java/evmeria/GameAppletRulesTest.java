package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletStub;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class GameAppletRulesTest {

    /** An object whose constructor never ran: for GameApplet, no client starts and no other one ends. */
    static <T> T shell(Class<T> type) throws Exception {
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        return type.cast(((sun.misc.Unsafe) f.get(null)).allocateInstance(type));
    }

    /** A shell applet whose only page parameter is name=value, installed as GameApplet.getInstance(). */
    static GameApplet applet(String name, String value) throws Exception {
        GameApplet app = shell(GameApplet.class);
        app.setStub((AppletStub) Proxy.newProxyInstance(AppletStub.class.getClassLoader(), new Class<?>[] {AppletStub.class},
            (p, m, a) -> "getParameter".equals(m.getName()) && name.equals(a[0]) ? value : null));
        Field instance = GameApplet.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, app);
        return app;
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : GameApplet.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    void numbersGoLittleEndianAndShortsReadSigned() throws Exception {
        byte[] buf = new byte[5];
        GameApplet.writeShort(buf, 3, 0x1234);
        assertArrayEquals(new byte[] {0, 0, 0, 0x34, 0x12}, buf);
        GameApplet.writeShort(buf, 1, -300);
        assertEquals((short) -300, call(null, "readShort", buf, 1));
        GameApplet.writeInt(buf, 1, 0x89abcdef);
        assertEquals(0x89abcdef, call(shell(GameApplet.class), "readInt", buf, 1));
        assertEquals((byte) 0xef, buf[1]);
    }

    @Test
    void scriptStringsCannotLeaveTheirQuotes() throws Exception {
        assertEquals("\"a\\\"b\\\\c\\u000a\\u003c/x\\u003e\\u2028\u00e4\"",
            call(null, "toScriptString", "a\"b\\c\n</x>\u2028\u00e4"));
    }

    @Test
    void linesAfterTheKeyLineAreScrambledAndDecodeWithOneStateStep() throws Exception {
        GameApplet app = shell(GameApplet.class);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        app.out = new PrintStream(wire, true, "ISO-8859-1");
        app.send("V1");
        call(app, "sendLine", "p12345,99", 12345);
        String[] lines = {"chat: Hello, world!", "m400,215,1,2,3", "\u00e4jk"};
        for (String line : lines) {
            app.send(line);
        }
        byte[] bytes = wire.toByteArray();
        String plain = "V1" + System.lineSeparator() + "p12345,99" + System.lineSeparator();
        assertEquals(plain, new String(bytes, 0, plain.length(), StandardCharsets.ISO_8859_1),
            "the key line itself goes out plain");
        int state = 12345;
        int at = plain.length();
        for (String line : lines) {
            StringBuilder decoded = new StringBuilder();
            for (; bytes[at] != '\n'; at++) {
                assertNotEquals(0, bytes[at]);
                state ^= 1073741824;
                state = (state & 1073741823) << 1 & -2 | state >> 30;
                int b = bytes[at] ^ (byte) state;
                decoded.append((char) ((b == 0 || b == '\n' ? bytes[at] : b) & 255));
            }
            at++;
            assertEquals(line, decoded.toString());
            assertNotEquals(line, new String(bytes, at - line.length() - 1, line.length(), StandardCharsets.ISO_8859_1));
        }
        assertEquals(bytes.length, at, "one newline per line, none inside");
    }
}
