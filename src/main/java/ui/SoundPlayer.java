package ui;

import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

/**
 * The sound effects: one Clip per slot, played at a volume and a stereo position.
 */
public final class SoundPlayer {
	private Clip[] clips = new Clip[8];

	public SoundPlayer() {
	}

	/**
	 * Reads the whole wav file into a clip for the slot. Throws when the file or an audio line is
	 * missing; the slot then stays silent.
	 */
	public void loadSound(int slot, URL wav) throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(wav);
		Clip clip = AudioSystem.getClip();
		clip.open(in);
		in.close();
		if (slot >= clips.length) {
			Clip[] grown = new Clip[slot + 1];
			System.arraycopy(clips, 0, grown, 0, clips.length);
			clips = grown;
		}
		clips[slot] = clip;
	}

	/**
	 * Restarts the slot's clip from the beginning. volume is linear (1 is full), pan runs from -1
	 * (left) to 1 (right). A slot that has not loaded plays nothing.
	 */
	public void playSound(int slot, float volume, float pan) {
		Clip clip = slot >= 0 && slot < clips.length ? clips[slot] : null;
		if (clip == null) {
			return;
		}
		if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
			FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
			float db = volume > 0 ? (float) (20 * Math.log10(volume)) : gain.getMinimum();
			gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
		}
		FloatControl.Type type = clip.isControlSupported(FloatControl.Type.PAN) ? FloatControl.Type.PAN
				: clip.isControlSupported(FloatControl.Type.BALANCE) ? FloatControl.Type.BALANCE : null;
		if (type != null) {
			((FloatControl) clip.getControl(type)).setValue(Math.max(-1, Math.min(1, pan)));
		}
		clip.stop();
		clip.setFramePosition(0);
		clip.start();
	}
}
