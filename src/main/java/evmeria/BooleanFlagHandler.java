/*
 * Option listener that unboxes a Boolean option value and passes it to the game's setShowMarker.
 */
package evmeria;

import java.awt.Component;

import ui.OptionListener;

final class BooleanFlagHandler implements OptionListener {
	private GameApplet game;
	BooleanFlagHandler(GameApplet game){this.game=game;}

	@Override public final void onChanged(Object value,Component source){
		boolean v=((Boolean)value).booleanValue();
		game.setShowMarker(v);
	}
}
