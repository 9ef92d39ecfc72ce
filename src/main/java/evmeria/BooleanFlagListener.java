/*
 * Option listener that copies a non-null Boolean option value into the game's syncFrames flag.
 */
package evmeria;

import java.awt.Component;
import ui.OptionListener;

final class BooleanFlagListener implements OptionListener {
	private GameApplet game;

	BooleanFlagListener(GameApplet game){
		this.game = game;
	}

	public final void onChanged(Object value,Component source){
		game.syncFrames = ((Boolean)value).booleanValue();
	}
}
