package evmeria;

import java.awt.Component;
import java.awt.TextField;
import ui.OptionListener;

final class MaxPlayersFieldListener implements OptionListener {
	private GameApplet game;

	MaxPlayersFieldListener(GameApplet game){
		this.game = game;
	}

	public final void onChanged(Object value,Component source){
		TextField fpsField = (TextField)source;

		try{
			int fps = Integer.parseInt((String)value);
			// Clamps to 20..200, e.g. 500 becomes 200.
			if(fps < 20) fps = 20;
			else
			if(fps > 200) fps = 200;
			game.fpsLimit = fps;
			if(game.frameTimer != null) game.frameTimer.applyFrameRate();
		}catch(NumberFormatException ex){}

		// Always rewrites the field with the stored value, so unparsable input reverts to the
		// previous fpsLimit.
		fpsField.setText(""+game.fpsLimit);
	}
}
