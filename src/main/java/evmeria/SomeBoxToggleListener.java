package evmeria;

import java.awt.Component;
import ui.OptionListener;

final class SomeBoxToggleListener implements OptionListener {
	private GameApplet game;

	SomeBoxToggleListener(GameApplet game){
		this.game = game;
	}

	/**
	 * Replaces the lobby's seatChooser with a NewsPanel for true or a BrowserPanel for false, at the
	 * same index in teamsRow.
	 */
	public final void onChanged(Object value,Component source){
		boolean playerOnLeft = ((Boolean)value).booleanValue();
		if(game.lobby != null){
			System.out.println("setOldSomeBox " + playerOnLeft);
			if(game.lobby.teamsRow != null){
				Component[] components = game.lobby.teamsRow.getComponents();
				for(int i = 0; i < components.length; i++){
					if(components[i] == game.lobby.seatChooser){
						System.out.println("replacing somebox " + game.lobby.seatChooser + " at " + i);
						// already of the requested kind
						if(playerOnLeft && game.lobby.seatChooser instanceof NewsPanel
							|| !playerOnLeft && game.lobby.seatChooser instanceof BrowserPanel) return;
						// The old box is removed and stopped before the new one goes in at the
						// same index. The new box is started only if the holder is showing.
						game.lobby.teamsRow.remove(game.lobby.seatChooser);
						game.lobby.seatChooser.stop();
						if(playerOnLeft){
							game.lobby.seatChooser = new NewsPanel(game.lobby.host, 1, true);
						}else{
							game.lobby.seatChooser = new BrowserPanel(game.lobby.host, 1, true);
						}
						System.out.println("adding new somebox: " + game.lobby.seatChooser);
						game.lobby.teamsRow.add(game.lobby.seatChooser, i);
						if(game.lobby.isShowing()) game.lobby.seatChooser.start();
						return;
					}
				}
				// Reached when seatChooser is not a child of teamsRow; nothing is changed.
				System.out.println("setOldSomeBox: not found");
			}
		}
	}
}
