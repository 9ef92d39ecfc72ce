/*
 * Runs on the Swing event thread and swaps the lobby's left and right badge icons for two given
 * images. It then lays the lobby out again and invalidates and repaints each badge so the new
 * icons appear.
 */
package evmeria;

import java.awt.Image;

final class ImageUpdateTask implements Runnable {
    private Lobby lobby;
    private final Image leftImage;
    private final Image rightImage;

    ImageUpdateTask(Lobby lobby, Image leftImage, Image rightImage) {
        this.lobby = lobby;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }

    public final void run() {
        this.lobby.leftBadge.setIcon(this.leftImage);
        this.lobby.rightBadge.setIcon(this.rightImage);
        // The lobby is laid out before the badges are repainted, so each repaint uses the position
        // and size that fit the new icon.
        this.lobby.doLayout();
        this.lobby.leftBadge.invalidate();
        this.lobby.leftBadge.repaint();
        this.lobby.rightBadge.invalidate();
        this.lobby.rightBadge.repaint();
    }
}
