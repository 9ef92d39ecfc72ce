/*
 * Option listener that stores an unboxed Boolean option value directly in the game's autoMute
 * field.
 */
package evmeria;

import java.awt.Component;

import ui.OptionListener;

final class BooleanFieldSetter implements OptionListener {
	private GameApplet game;
	BooleanFieldSetter(GameApplet game){this.game=game;}

	@Override public final void onChanged(Object value,Component source){
		boolean b=((Boolean)value).booleanValue();
		game.autoMute=b;
	}
}
