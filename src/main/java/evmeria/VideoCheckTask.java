/*
 * Runnable that asks the page in game.webEngine, through its hasVideos() script, whether a team
 * has videos, and shows the jumbotron dialog only when the answer is 1.
 */
package evmeria;

import netscape.javascript.JSObject;

final class VideoCheckTask implements Runnable {
	private GameApplet game;
	private final int teamSlot;

	VideoCheckTask(GameApplet game,int teamSlot){
		this.game=game;
		this.teamSlot=teamSlot;
	}

	@Override public final void run(){
		try{
			JSObject result=(JSObject)game.webEngine.executeScript("hasVideos()");
			// teamSlot counts from 1, so slot 1 reads element 0; a missing or non-Integer element
			// lands in the catch and is only logged.
			Integer available=(Integer)result.getSlot(teamSlot-1);
			System.err.println("teamHasSong="+available);
			if(available.intValue()!=1) return;
			game.jumbotronDialog.setVisible(true);
		}catch(Throwable t){
			System.err.println("Error playing music "+teamSlot+":");
			t.printStackTrace();
		}
	}
}
