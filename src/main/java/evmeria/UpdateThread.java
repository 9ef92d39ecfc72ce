package evmeria;

final class UpdateThread extends Thread
{
	private GameApplet app;
	
	public UpdateThread(GameApplet parent)
	{
		super("evmeria UpdateThread");
		setDaemon(true);
		app = parent;
	}

	@Override
	public final void run()
	{
		app.updateRunning = true;
		int counter = 0;
		long nowMillis, pingTime, videoCheckTime, connectTime, pauseIdleTime, keepAliveTime;
		// All timers are milliseconds derived from nanoTime, so wall-clock changes do not affect
		// them.
		pingTime = videoCheckTime = connectTime = pauseIdleTime = keepAliveTime = (System.nanoTime() / 1000000L);
		// start of the previous frame, for limiting the frame rate
		long nextTime = System.nanoTime(), iterStart;
		// 16 ms per frame is about 62 frames per second.
		long frameTimeNs = 16000000L;
		
		while (!app.stopped)
		{
			iterStart = System.nanoTime();
			try
			{
				// wait for 16 milliseconds per frame during a game, else 100 ms
				long d = nextTime + frameTimeNs - iterStart;
				// Without a renderer or outside state 3, sleep a fixed 100 ms.
				if (app.renderer == null || app.gameState.getState() != 3)
				{
					d = 100000000L;
				}
				if (d > 0)
				{
					long ms = d / 1000000L;
					// Splits the delay into ms and leftover ns, e.g. 16,500,000 ns gives 16 ms
					// plus 500,000 ns.
					Thread.sleep(ms, (int)(d - ms * 1000000L));
				}
			}
			catch (Exception e)
			{
				System.out.println(e);
			}

			nowMillis = (System.nanoTime() / 1000000L);
			nextTime = System.nanoTime();
			// Cursor sending and the keep-alive run at most every 100 ms.
			if (nowMillis - pingTime >= 100)
			{
				pingTime = nowMillis;
				
				// cursor motion
				if (!app.inputLocked && app.gameState.getState() == 3)
				{
					// send when the cursor moved enough; near our sprite only when it moves
					int threshold = 10;
					Sprite puckSprite = app.findSprite();
					if (puckSprite != null)
					{
						// Converts sprite coordinates to cursor space with offsets 400 and 215;
						// adding 0.5 rounds non-negative values.
						int sx = (int)(puckSprite.x + 0.5 + 400.0),
								sy = (int)(puckSprite.y + 0.5 + 215.0);
						int dx = app.cursorX - sx, dy = app.cursorY - sy;
						int distance = dx*dx + dy*dy;
						// 2304 is 48 squared, so this means within 48 pixels. Threshold 0 sends
						// any change; -1 sends every tick.
						if (distance < 2304)
						{
							threshold = 0;
							boolean moving;
							moving = puckSprite.vx != 0.0 || puckSprite.vy != 0.0;
							if (moving)
							{
								threshold = -1;
							}
						}
					}
					
					if (threshold == -1 || Math.abs(GameApplet.lastSentX - app.cursorX) > threshold
						|| Math.abs(GameApplet.lastSentY - app.cursorY) > threshold)
					{
						if (app.connection != null && !app.paused)
						{
							ConnectionThread connection = app.connection;
							int mx = app.cursorX, my = app.cursorY;
							if (connection.app.compactMode)
							{
								// In compact mode the fixed position 400,20 is sent instead of the
								// cursor.
								mx = 400;
								my = 20;
							}
							if (connection.app.binaryProtocol)
							{
								// Five bytes: 'm', then two 16-bit values at offsets 1 and 3.
								byte[] buf = new byte[5];
								buf[0] = 'm'; // field MoveMouse
								GameApplet.writeShort(buf, 1, mx);
								GameApplet.writeShort(buf, 3, my);
								connection.app.sendBytes(buf);
							}
							else
							{
								connection.app.sendText("m" + mx + "," + my);
							}
						}
						// Updated even when nothing was sent because there was no connection or
						// the game was paused.
						GameApplet.lastSentX = app.cursorX;
						GameApplet.lastSentY = app.cursorY;
					}
					
					app.stepGame();
				}
				
				// ping server every 5000 ms
				if (app.connected && nowMillis - keepAliveTime >= 5000)
				{
					// Six bytes: 'x', a millisecond timestamp truncated to int, and a sequence
					// byte that wraps.
					byte[] buf = new byte[6];
					buf[0] = 'x';
					GameApplet.writeInt(buf, 1, (int)(System.nanoTime() / 1000000L));
					buf[5] = app.pingSequence++;
					app.sendBytes(buf);
					keepAliveTime = nowMillis;
				}
			}
			
			// Runs on every 8th iteration.
			if ((counter++ & 7) == 0)
			{
				if (app.schedulePanel != null)
				{
					app.schedulePanel.onTick();
				}
			}
			if (nowMillis - connectTime >= 1000 && app.clockMode == 1
				&& app.gameState.getState() == 3)
			{
				app.clockLabel.setSeconds((int)((nowMillis - app.clockStart) / 1000) + app.clockOffset);
				connectTime = nowMillis;
			}
			if (app.gameState.getState() != 3 && System.currentTimeMillis()
					- app.lastActivity > 60000 
				&& app.dialog != null && app.dialog.isShowing())
			{
				app.closeDialog();
			}
			// The status label hides 8 seconds after being shown.
			if (app.statusShownAt != 0 && nowMillis - app.statusShownAt >= 8000)
			{
				app.statusLabel.setVisible(false);
			}
			
			// lost connection recovery - check for each 5 seconds to occur here
			if (nowMillis - videoCheckTime >= 5000)
			{
				videoCheckTime = nowMillis;
				if (!app.connected)
				{
					app.videoCheck.request(0, false);
				}
				
				// setConnected(true) is retried at most once per 60 seconds while disconnected.
				if (!app.connected && nowMillis - pauseIdleTime > 60000)
				{
					app.setConnected(true);
					pauseIdleTime = nowMillis;
				}
			}
			
			if (app.animating && app.animationView != null)
			{
				SpriteArea spriteArea = app.renderer;
				long nowMils = (System.nanoTime() / 1000000L);
				// The gauge advances 350 units per second, e.g. 1000 ms gives 350.
				int v = (int)((nowMils - spriteArea.gaugeStartMillis) * 350L / 1000L);
				if (spriteArea.countdown == 1)
				{
					if (v > 150)
					{
						v += v - 150;
					}
				}
				else
				{
					int rise = v;
					if (rise > 75)
					{
						rise = 75;
					}
					v += rise;
				}
				// When counting down, the gauge runs from 300 toward 0.
				if (spriteArea.countdown == -1)
				{
					int max = 300;
					v = max - v;
				}
				// At either bound the direction flips and the timer restarts, so the gauge bounces
				// between 0 and 300.
				if (v > 300)
				{
					v = 300;
					spriteArea.countdown = -1;
					spriteArea.gaugeStartMillis = nowMils;
				}
				else if (v  < 0)
				{
					v = 0;
					spriteArea.countdown = 1;
					spriteArea.gaugeStartMillis = nowMils;
				}
				spriteArea.gaugeValue = v;
			}
		}
		app.updateRunning = false;
	}
}
