package evmeria;

import java.awt.Component;
import ui.OptionListener;

final class FloatFieldListener implements OptionListener {
	private GameApplet game;

	FloatFieldListener(GameApplet game){
		this.game = game;
	}

	public final void onChanged(Object value,Component source){
		try{
			float ratio = Float.parseFloat((String)value);
			// Values outside 0.05..0.95 fall back to 0.7. Nothing is applied when splitLayout
			// is null.
			if(ratio < .05f || ratio > .95f) ratio = .7f;
			if(game.splitLayout == null) return;
			game.splitLayout.setRatio(ratio);
		}catch(NumberFormatException ex){}
	}
}
