package evmeria;

import netscape.javascript.JSObject;

final class VideoCheckTask implements Runnable {
	private GameApplet outer;
	private final int teamSlot;

	VideoCheckTask(GameApplet outer,int teamSlot){
		this.outer=outer;
		this.teamSlot=teamSlot;
	}

	@Override public final void run(){
		try{
			GameApplet g=outer;
			int slot=teamSlot;
			JSObject result=(JSObject)g.webEngine.executeScript("hasVideos()");
			// teamSlot is 1-based: slot 1 reads element 0 of the hasVideos() result.
			Integer available=(Integer)result.getSlot(slot-1);
			System.err.println("teamHasSong="+available);
			// Any other value, or any failure, leaves the video frame hidden.
			if(available.intValue()!=1) return;
			g.jumbotronDialog.setVisible(true);
		}catch(Throwable t){
			System.err.println("Error playing music "+teamSlot+":");
			t.printStackTrace();
		}
	}
}
