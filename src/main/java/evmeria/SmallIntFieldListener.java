package evmeria;

import java.awt.Component;
import ui.OptionListener;

final class SmallIntFieldListener implements OptionListener {
	private GameApplet game;

	SmallIntFieldListener(GameApplet game){
		this.game = game;
	}

	public final void onChanged(Object value,Component source){
		try{
			int bias = Integer.parseInt((String)value);
			// Out-of-range values reset to 0 rather than clamping. The game keeps the value even
			// when no sprite area exists yet.
			if(bias < -99 || bias > 99) bias = 0;
			game.scaleBias = bias;
			if(game.spriteArea == null) return;
			game.spriteArea.scaleBias = bias;
		}catch(NumberFormatException ex){}
	}
}
