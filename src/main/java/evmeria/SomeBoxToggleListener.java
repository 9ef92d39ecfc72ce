package evmeria;

import java.awt.Component;
import ui.OptionListener;

final class SomeBoxToggleListener implements OptionListener {
	private GameApplet game;

	SomeBoxToggleListener(GameApplet game){
		this.game = game;
	}

	/**
	 * Replaces the lobby's someBox with a NewsPanel for true or a BrowserPanel for false, at the
	 * same index in teamsRow.
	 */
	public final void onChanged(Object value,Component source){
		boolean oldSomeBox = ((Boolean)value).booleanValue();
		if(game.lobby != null){
			System.out.println("setOldSomeBox " + oldSomeBox);
			if(game.lobby.teamsRow != null){
				Component[] components = game.lobby.teamsRow.getComponents();
				for(int i = 0; i < components.length; i++){
					if(components[i] == game.lobby.someBox){
						System.out.println("replacing somebox " + game.lobby.someBox + " at " + i);
						// already of the requested kind
						if(oldSomeBox && game.lobby.someBox instanceof NewsPanel
							|| !oldSomeBox && game.lobby.someBox instanceof BrowserPanel) return;
						// The old box is removed and stopped before the new one goes in at the
						// same index. The new box is started only if the holder is showing.
						game.lobby.teamsRow.remove(game.lobby.someBox);
						game.lobby.someBox.stop();
						if(oldSomeBox){
							game.lobby.someBox = new NewsPanel(game.lobby.host, 1, true);
						}else{
							game.lobby.someBox = new BrowserPanel(game.lobby.host, 1, true);
						}
						System.out.println("adding new somebox: " + game.lobby.someBox);
						game.lobby.teamsRow.add(game.lobby.someBox, i);
						if(game.lobby.isShowing()) game.lobby.someBox.start();
						return;
					}
				}
				// Reached when someBox is not a child of teamsRow; nothing is changed.
				System.out.println("setOldSomeBox: not found");
			}
		}
	}
}
