/*
 * Runs a daemon loop until app.closing, pacing itself and running timed jobs against the shared
 * GameApplet state. It paces to about 16 ms per pass while card 3 shows with a sprite area, and
 * waits 100 ms otherwise. Every 100 ms during play it sends the cursor position, and every 5 s
 * while UDP is active it sends a keep-alive. It also ticks the schedule panel, updates the clock
 * and hides idle dialogs. While app.held, it drives a power level that bounces between 0 and 300.
 * app.ticking is true while the loop runs.
 */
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
		app.ticking = true;
		int counter = 0;
		long nowMillis, pingTime, videoCheckTime, connectTime, pauseIdleTime, keepAliveTime;
		// All timers start at the current time, so each job first fires after its full interval.
		pingTime = videoCheckTime = connectTime = pauseIdleTime = keepAliveTime = (System.nanoTime() / 1000000L);
		// start of the previous frame, for limiting the frame rate
		long nextTime = System.nanoTime(), iterStart;
		long frameTimeNs = 16000000L;
		
		while (!app.closing)
		{
			iterStart = System.nanoTime();
			try
			{
				// wait for 16 milliseconds per frame during a game, else 100 ms
				long d = nextTime + frameTimeNs - iterStart;
				if (app.spriteArea == null || app.cards.getCurrentCard() != 3)
				{
					d = 100000000L;
				}
				// A pass that overran its frame gives a negative d and skips the sleep.
				if (d > 0)
				{
					// sleep takes milliseconds plus leftover nanoseconds; for example, d =
					// 15,300,000 ns becomes 15 ms and 300,000 ns.
					long ms = d / 1000000L;
					Thread.sleep(ms, (int)(d - ms * 1000000L));
				}
			}
			catch (Exception e)
			{
				System.out.println(e);
			}

			nowMillis = (System.nanoTime() / 1000000L);
			// Taken after the sleep and before the jobs, so the next frame wait counts from here.
			nextTime = System.nanoTime();
			if (nowMillis - pingTime >= 100)
			{
				pingTime = nowMillis;
				
				// cursor motion
				if (!app.onBench && app.cards.getCurrentCard() == 3)
				{
					// send when the cursor moved enough; near our sprite only when it moves
					int threshold = 10;
					Sprite puckSprite = app.findSelected();
					if (puckSprite != null)
					{
						// Sprite coordinates are shifted by 400 and 215 and rounded so they can be
						// compared with mouseX and mouseY.
						int sx = (int)(puckSprite.x + 0.5 + 400.0),
								sy = (int)(puckSprite.y + 0.5 + 215.0);
						int dx = app.mouseX - sx, dy = app.mouseY - sy;
						int distance = dx*dx + dy*dy;
						// Squared distance, so this means the cursor lies within 48 pixels of the
						// sprite.
						if (distance < 2304)
						{
							threshold = 0;
							boolean moving;
							moving = puckSprite.vx != 0.0 || puckSprite.vy != 0.0;
							if (moving)
							{
								// With -1 any cursor position is sent; with 0 any change is sent;
								// with 10 the cursor must move more than 10 pixels on an axis.
								threshold = -1;
							}
						}
					}
					
					if (threshold == -1 || Math.abs(GameApplet.sentMouseX - app.mouseX) > threshold
						|| Math.abs(GameApplet.sentMouseY - app.mouseY) > threshold)
					{
						if (app.connectionThread != null && !app.paused)
						{
							ConnectionThread connection = app.connectionThread;
							int mx = app.mouseX, my = app.mouseY;
							if (connection.app.swapPending)
							{
								// While a line change is pending the fixed position 400,20, the
								// bench, is sent instead of the cursor.
								mx = 400;
								my = 20;
							}
							if (connection.app.udpConfirmed)
							{
								// Byte 0 is the tag, bytes 1-2 hold x and bytes 3-4 hold y as
								// shorts.
								byte[] buf = new byte[5];
								buf[0] = 'm'; // field MoveMouse
								GameApplet.writeShort(buf, 1, mx);
								GameApplet.writeShort(buf, 3, my);
								connection.app.sendPacket(buf);
							}
							else
							{
								connection.app.send("m" + mx + "," + my);
							}
						}
						// Updated even when nothing was sent because there is no connection or the
						// game is paused.
						GameApplet.sentMouseX = app.mouseX;
						GameApplet.sentMouseY = app.mouseY;
					}
					
					app.updateMouse();
				}
				
				// ping server every 5000 ms
				if (app.udpActive && nowMillis - keepAliveTime >= 5000)
				{
					byte[] buf = new byte[6];
					buf[0] = 'x';
					GameApplet.writeInt(buf, 1, (int)(System.nanoTime() / 1000000L));
					// pingSeq is a byte counter and wraps.
					buf[5] = app.pingSeq++;
					app.sendPacket(buf);
					keepAliveTime = nowMillis;
				}
			}
			
			// True on every eighth pass.
			if ((counter++ & 7) == 0)
			{
				if (app.schedulePanel != null)
				{
					app.schedulePanel.onTick();
				}
			}
			if (nowMillis - connectTime >= 1000 && app.gameState == 1
				&& app.cards.getCurrentCard() == 3)
			{
				// Server time plus whole seconds since the last packet; for example, 2500 ms since
				// the last packet adds 2.
				app.scoreBar.setClock((int)((nowMillis - app.lastPacketTime) / 1000) + app.serverTime);
				connectTime = nowMillis;
			}
			if (app.cards.getCurrentCard() != 3 && System.currentTimeMillis()
					- app.lastMouseTime > 60000 
				&& app.options != null && app.options.isShowing())
			{
				app.hidePopup(app.options);
			}
			if (app.jumbotronOpenedAt != 0 && nowMillis - app.jumbotronOpenedAt >= 8000)
			{
				app.jumbotronDialog.setVisible(false);
			}
			
			// lost connection recovery - check for each 5 seconds to occur here
			if (nowMillis - videoCheckTime >= 5000)
			{
				videoCheckTime = nowMillis;
				if (!app.udpActive)
				{
					app.statusPanel.setUdpStatus(0, false);
				}
				
				// setUdpEnabled(true) is retried at most once per 60 seconds while disconnected.
				if (!app.udpActive && nowMillis - pauseIdleTime > 60000)
				{
					app.setUdpEnabled(true);
					pauseIdleTime = nowMillis;
				}
			}
			
			if (app.held && app.spriteArea != null)
			{
				SpriteArea spriteArea = app.spriteArea;
				long nowMils = (System.nanoTime() / 1000000L);
				// Rises at 350 units per second, so 0.5 s gives 175.
				int v = (int)((nowMils - spriteArea.powerStart) * 350L / 1000L);
				// Rising: beyond 150 the excess counts double, so 200 becomes 250. Otherwise v
				// gains up to 75, so 40 becomes 80 and 100 becomes 175.
				if (spriteArea.powerState == 1)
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
				// Falling mirrors the curve down from 300.
				if (spriteArea.powerState == -1)
				{
					v = 300 - v;
				}
				// At either end the direction reverses and the timer restarts, so the level
				// bounces between 0 and 300.
				if (v > 300)
				{
					v = 300;
					spriteArea.powerState = -1;
					spriteArea.powerStart = nowMils;
				}
				else if (v  < 0)
				{
					v = 0;
					spriteArea.powerState = 1;
					spriteArea.powerStart = nowMils;
				}
				spriteArea.powerLevel = v;
			}
		}
		app.ticking = false;
	}
}
