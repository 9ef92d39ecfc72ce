/*
 * Runnable queued by FrameTimer.applyFrameRate onto the JavaFX thread. It stops the timer's
 * current timeline and replaces it with a new one at the game's fpsLimit. The new timeline repeats
 * indefinitely, has one key frame whose handler is a FrameTickHandler, and is started at once.
 */
package evmeria;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.collections.ObservableList;
import javafx.util.Duration;

final class FrameRateUpdater implements Runnable {
	private FrameTimer thread;
	FrameRateUpdater(FrameTimer thread){this.thread=thread;}

	@Override public final void run(){
		FrameTimer t=thread;
		System.out.println("javafx timer fpsChanged -> "+t.game.fpsLimit);
		t.timeline.stop();
		// The constructor argument is the target frame rate, which getTargetFramerate reports
		// below.
		t.timeline=new Timeline(t.game.fpsLimit);
		t.timeline.setCycleCount(Timeline.INDEFINITE);
		ObservableList kf=t.timeline.getKeyFrames();
		kf.clear();
		// fpsLimit 60 gives a key frame every 16.67 ms; fpsLimit 0 gives an infinite duration.
		kf.add(new KeyFrame(Duration.millis(1000.0/t.game.fpsLimit),new FrameTickHandler(t),new KeyValue[0]));
		t.timeline.play();
		System.out.println("target frame rate="+t.timeline.getTargetFramerate());
	}
}
