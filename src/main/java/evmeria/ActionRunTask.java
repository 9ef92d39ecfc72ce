package evmeria;

final class ActionRunTask implements Runnable {
	private GameApplet game;

	ActionRunTask(GameApplet game){
		this.game=game;
	}

	@Override public final void run(){
		// Reads action and target when run, not when the task was created.
		game.action.perform(game.actionTarget);
	}
}
