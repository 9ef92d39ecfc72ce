/*
 * Option listener that forwards an unboxed Boolean to spriteArea.setHighlightOwn, dropping the
 * change when no spriteArea exists yet.
 */
package evmeria;

import java.awt.Component;

import ui.OptionListener;

final class OptionalBooleanHandler implements OptionListener {
	private GameApplet game;
	OptionalBooleanHandler(GameApplet game){this.game=game;}

	@Override public final void onChanged(Object value,Component source){
		boolean v=((Boolean)value).booleanValue();
		if(game.spriteArea!=null){
			game.spriteArea.setHighlightOwn(v);
		}
	}
}
