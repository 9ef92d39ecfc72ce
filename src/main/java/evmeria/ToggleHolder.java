package evmeria;

import ui.PopupHost;

/**
 * A toggle whose panel the server allows or forbids (GameApplet.setPopupAllowed).
 */
final class ToggleHolder {
    boolean enabled;
    PopupHost panel;
}
