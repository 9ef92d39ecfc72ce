package evmeria;

final class ActionRunTask implements Runnable {
	private GameApplet game;

	ActionRunTask(GameApplet game){
		this.game=game;
	}

	@Override public final void run(){
		// Reads tabs and matchPanel when run, not when the task was created.
		game.tabs.selectTab(game.matchPanel);
	}
}
