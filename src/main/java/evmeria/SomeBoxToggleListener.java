package evmeria;

import java.awt.Component;
import ui.OptionListener;

final class SomeBoxToggleListener implements OptionListener {
	private GameApplet game;

	SomeBoxToggleListener(GameApplet game){
		this.game = game;
	}

	/**
	 * Replaces the holder's someBox with an OldSomeBox for true or a SomeBox for false, at the
	 * same index in boxContainer.
	 */
	public final void onChanged(Object value,Component source){
		boolean playerOnLeft = ((Boolean)value).booleanValue();
		if(game.holder != null){
			System.out.println("setOldSomeBox " + playerOnLeft);
			if(game.holder.boxContainer != null){
				Component[] components = game.holder.boxContainer.getComponents();
				for(int i = 0; i < components.length; i++){
					if(components[i] == game.holder.someBox){
						System.out.println("replacing somebox " + game.holder.someBox + " at " + i);
						// already of the requested kind
						if(playerOnLeft && game.holder.someBox instanceof OldSomeBox
							|| !playerOnLeft && game.holder.someBox instanceof SomeBox) return;
						// The old box is removed and stopped before the new one goes in at the
						// same index. The new box is started only if the holder is showing.
						game.holder.boxContainer.remove(game.holder.someBox);
						game.holder.someBox.stop();
						if(playerOnLeft){
							game.holder.someBox = new OldSomeBox(game.holder.controller, 1, true);
						}else{
							game.holder.someBox = new SomeBox(game.holder.controller, 1, true);
						}
						System.out.println("adding new somebox: " + game.holder.someBox);
						game.holder.boxContainer.add(game.holder.someBox, i);
						if(game.holder.isShowing()) game.holder.someBox.start();
						return;
					}
				}
				// Reached when someBox is not a child of boxContainer; nothing is changed.
				System.out.println("setOldSomeBox: not found");
			}
		}
	}
}
