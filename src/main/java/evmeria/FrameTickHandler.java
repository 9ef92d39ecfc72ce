package evmeria;

import javafx.event.Event;
import javafx.event.EventHandler;

final class FrameTickHandler implements EventHandler {
	private FrameTimer thread;
	FrameTickHandler(FrameTimer thread){this.thread=thread;}

	/**
	 * ticking is set for the length of a tick, and destroy() waits for it to clear. Once destroy()
	 * has cleared running, the next tick stops the timeline instead.
	 */
	@Override public final void handle(Event event){
		thread.game.ticking=true;
		try{
			if(thread.running) tick(); else thread.timeline.stop();
		}finally{
			thread.game.ticking=false;
		}
	}

	private void tick(){
		FrameTimer t=thread;
		// Before the sprite area exists, a tick does nothing, including timing.
		if(!(t.game.spriteArea!=null)) return;
		long now=System.nanoTime();
		// on card 3 (the rink) the scene advances every tick, otherwise it is repainted at most every 100 ms
		boolean playing=t.game.cards!=null?(t.game.cards.getCurrentCard()==3):false;
		// dt is in seconds; a 16 ms gap gives 0.016.
		double dt=(now-t.lastTickNanos)/1.0E9;
		t.lastTickNanos=now;
		if(t.game.spriteArea!=null){
			if(playing){
				t.game.spriteArea.advancePopups(now/1000000.0,dt);
				t.game.spriteArea.updateAndPaint(now/1000000.0,t.game.syncFrames,false);
			} else if(now-t.lastIdlePaintNanos>100000000){
				t.game.spriteArea.updateAndPaint(0.0,t.game.syncFrames,false);
				t.lastIdlePaintNanos=now;
			}
		}
		// A reset discards repaints counted so far, so the next fps window starts fresh.
		if(t.resetPending){
			t.lastFpsNanos=now;
			t.game.spriteArea.takeRepaintCount();
			t.resetPending=false;
		}
		long elapsed=now-t.lastFpsNanos;
		// Every 5 s, for example 300 repaints over 5e9 ns gives fps=60.
		if(elapsed>=5000000000L){
			float fps=(1.0E9f*t.game.spriteArea.takeRepaintCount())/elapsed;
			String s="fps="+fps;
			t.lastFpsNanos=now;
			if(t.game.showFps){
				System.out.println(s);
				t.game.showInfo("*** "+s);
			}
		}
		if(t.game.spriteArea!=null) t.game.spriteArea.stepSway(dt);
	}
}
