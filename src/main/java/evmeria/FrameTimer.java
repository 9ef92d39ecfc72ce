package evmeria;

import javafx.animation.Timeline;
import javafx.application.Platform;

final class FrameTimer extends Thread {
	boolean resetPending=false;
	boolean running=true;
	long lastTickNanos=System.nanoTime();
	long lastFpsNanos=lastTickNanos;
	Timeline timeline;
	private boolean paused=false;
	long lastIdlePaintNanos=0;
	final GameApplet game;

	public FrameTimer(GameApplet game){
		this.game=game;
		// Daemon, so this thread never keeps the JVM alive.
		setDaemon(true);
		setPriority(Thread.MAX_PRIORITY);
	}

	public final void applyFrameRate(){
		Platform.runLater(new FrameRateUpdater(this));
	}

	@Override public final void run(){
		// The timeline must keep running when a JFXPanel leaves the screen, e.g. the menu's when the
		// rink card is shown.
		Platform.setImplicitExit(false);
		// Without the menu (1vs1) no JFXPanel has started the JavaFX runtime, so it starts here.
		try{
			Platform.startup(()->{});
		}catch(IllegalStateException alreadyStarted){
		}
		timeline=new Timeline(60.0);
		timeline.setCycleCount(Timeline.INDEFINITE);
		game.started=true;
		// timeline must be set first, because FrameRateUpdater stops it before replacing it.
		applyFrameRate();
	}
}
