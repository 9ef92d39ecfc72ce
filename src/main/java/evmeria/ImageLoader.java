/*
 * Off the event thread, sets the home and away color schemes on the shared ImageCache, then
 * fetches suit images 0 (home) and 1 (away). It hands both images to an ImageUpdateTask, which
 * applies them to the lobby's two badges on the Swing event thread.
 */
package evmeria;

import java.awt.Image;

import javax.swing.SwingUtilities;

import ui.ColorScheme;
import ui.ImageCache;

public final class ImageLoader extends Thread {
    private ColorScheme homeTeam;
    private ColorScheme awayTeam;
    private Lobby lobby;

    public ImageLoader(Lobby lobby, ColorScheme homeTeam, ColorScheme awayTeam) {
        this.lobby = lobby;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
    }

    @Override
    public final void run() {
        // The schemes are set before either lookup, so both getSuitImage calls run after the cache
        // has this match's colors.
        ImageCache.setSchemes(this.homeTeam, this.awayTeam);
        Image homeImage = ImageCache.getInstance().getSuitImage(0);
        Image awayImage = ImageCache.getInstance().getSuitImage(1);
        // The badges are Swing components, so the update is queued on the event thread instead of
        // being applied from this loader thread.
        SwingUtilities.invokeLater(new ImageUpdateTask(this.lobby, homeImage, awayImage));
    }
}
