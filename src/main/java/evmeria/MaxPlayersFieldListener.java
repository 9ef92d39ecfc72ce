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
		TextField maxPlayersField = (TextField)source;

		try{
			int players = Integer.parseInt((String)value);
			// Clamps to 20..200, e.g. 500 becomes 200.
			if(players < 20) players = 20;
			else
			if(players > 200) players = 200;
			game.fpsLimit = players;
			if(game.frameTimer != null) game.frameTimer.applyFrameRate();
		}catch(NumberFormatException ex){}

		// Always rewrites the field with the stored value, so unparsable input reverts to the
		// previous fpsLimit.
		maxPlayersField.setText(""+game.fpsLimit);
	}
}
