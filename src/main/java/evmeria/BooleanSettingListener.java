package evmeria;

import java.awt.Component;
import ui.OptionListener;

final class BooleanSettingListener implements OptionListener {
	private GameApplet game;

	BooleanSettingListener(GameApplet game){
		this.game = game;
	}

	public final void onChanged(Object value,Component source){
		// value must be a non-null Boolean and game.spriteArea must exist.
		game.spriteArea.exactTiles = (Boolean)value;
	}
}
