package evmeria;

import javafx.scene.media.MediaPlayer;

/**
 * One sound effect of the new sound set: a name, the number of recorded variants and a volume.
 * SoundPreloader fills one MediaPlayer per variant; players stays null until it has run.
 */
final class SoundEffect {
    final String name;
    final int count;
    final float volume;
    MediaPlayer[] players;

    SoundEffect(final String name) {
        this(name, 1, 1.0F);
    }

    SoundEffect(final String name, final int count, final float volume) {
        this.name = name;
        this.count = count;
        this.volume = volume;
    }
}
