package evmeria;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import javafx.application.Platform;
import javafx.scene.web.WebEngine;

/** What a user sees and clicks, for the job tests: the widgets under a container, and a click. */
final class Screen {
    private Screen() {
    }

    /** The components of type under root, in the order they were added. */
    static <T> List<T> all(Component root, Class<T> type, Predicate<T> which) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && which.test(type.cast(root))) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                found.addAll(all(c, type, which));
            }
        }
        return found;
    }

    /** The first button, tab or check box under root with this caption. */
    static ui.TextImageLabel labelled(Component root, String text) {
        return all(root, ui.TextImageLabel.class, b -> text.equals(b.getText())).get(0);
    }

    /** Waits for the server's greeting: its match list (L) comes after the name (Y), which turns the menu back to the match list. */
    static void greeted(GameApplet app) {
        Client.until(() -> !all(app.matchPanel, ui.Row.class, r -> r.rowId != 0).isEmpty());
    }

    /** A press and a release of the left button at (x, y), on the event thread. */
    static void click(Component c, int x, int y) throws Exception {
        Client.onEdt(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
                    x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    static void click(Component c) throws Exception {
        click(c, Math.max(1, c.getWidth() / 2), Math.max(1, c.getHeight() / 2));
    }

    /** Runs a script in a web page on the JavaFX thread, as the page's own user would act, and gives its result. */
    static Object js(WebEngine engine, String script) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(engine.executeScript(script));
            } catch (RuntimeException e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
