/*
 * Option listener that stores an unboxed Integer option value directly in the game's passHighlight
 * field.
 */
package evmeria;

import java.awt.Component;

import ui.OptionListener;

final class IntFieldSetter implements OptionListener {
	private GameApplet game;
	IntFieldSetter(GameApplet game){this.game=game;}
	@Override public final void onChanged(Object value,Component source){
		int i=((Integer)value).intValue();
		game.passHighlight=i;
	}
}
