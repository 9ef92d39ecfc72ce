/*
 * Option listener that unboxes an Integer option value and passes it to the game's setDotSize.
 */
package evmeria;

import java.awt.Component;

import ui.OptionListener;

final class IntValueHandler implements OptionListener {
	private GameApplet game;
	IntValueHandler(GameApplet game){this.game=game;}
	@Override public final void onChanged(Object value,Component source){
		int i=((Integer)value).intValue();
		game.setDotSize(i);
	}
}
