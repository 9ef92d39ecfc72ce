package evmeria;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

/**
 * Network thread that connects to app.address:app.port and polls the app until the session ends. It
 * reconnects each time until app.closing is set.
 */
final class ConnectionThread extends Thread {
	final GameApplet app;

	
	Socket socket;
	private boolean connecting = false;

	public ConnectionThread(GameApplet app) {
		super("evmeria NetThread");
		this.app = app;
		
		// Daemon, so this thread alone never keeps the JVM running.
		setDaemon(true);
		
		// do this before starting thread, so that it is guaranteed 
		// to be done earlier
		if(app.serverId == 0){
			app.changeServer(Integer.parseInt(app.choiceOption.getValue()), true);
		}
	}
	
	/** set TcpNoDelay on socket, if possible */
	final void setNoDelay(boolean enable){
		try{
			socket.setTcpNoDelay(enable);
		}catch(Throwable t){ t.printStackTrace(); }
	}

	/*** connect to server **/
	final void connect() {
		// Reentry guard: while a connect is in progress, further calls return at once. Every exit
		// path clears the flag again.
		if (connecting)
			return;

		connecting = true;
		app.setEnabled(false);
		app.setPopupAllowed(false,0);
		System.out.println("connecting... "+app.address+":"+app.port+" thread="+
			Thread.currentThread());
new Exception("connecting").printStackTrace();
		app.chatPanel.clearUsers();
		app.friendsDialog.clearFriends();
		try {
			app.setSwapPending(false);
			if (socket != null) {
				try {
					socket.close();
				} catch (Throwable t) {
				}
			}
			// With no host or a zero port, no new socket is opened. The flag is cleared here
			// because this return skips the reset at the end.
			if (app.address == null || app.port == 0) {
				System.out.println("netthread: address not set");
				connecting = false;
				return;
			}
			socket = new Socket(app.address,app.port);
			setNoDelay(true);
			
			app.setScreen("mainmenu");
			app.setEnabled(true);
			System.out.println("connected.");

			app.pingTime = 0;
			app.statusPanel.setStatus("Ping: ---");

			try {
				app.rawOut = socket.getOutputStream();
				app.out = new PrintStream(app.rawOut, true);
			} catch (Throwable t) {
				app.out = new PrintStream(socket.getOutputStream(),
						true);
			}
			app.input = socket.getInputStream();
			
			// a new server expects plain lines until it sends its own P
			app.xorState = 0;
			app.send("V175,0"+","+app.language);
			
			// set default language
			app.send("z0,/db lang "+app.language);

			String authParam = app.getParameter("webauth");
			String matchParam = app.getParameter("match");
			// noAuth suppresses the webauth parameter. The W line is sent only when auth or match
			// is non-empty.
			String auth = (authParam == null || app.noAuth)  ?
				"" : authParam;
				
			String match = (matchParam == null) ? "" : matchParam;

			if (!match.equals("") || !auth.equals(""))
				app.send("W" + auth + "," + match);

			if (app.startCommand.equals("prac")) {
				app.tabs.selectTab(app.createGamePanel);
				app.startCommand = "";
			}

			if(app.udpActive){
				if (app.socket != null) {
					app.send("U" + app.socket.getLocalPort());
				}
			}
		} catch (Throwable t) {
			// On any failure the socket is closed and it and the streams are nulled, so no stale
			// writer stays in use. Stack traces are printed only for non-IO errors.
			System.err.println("error while connecting: " + t);
			if (!(t instanceof IOException))
				t.printStackTrace();
			if (socket != null) {
				try {
					socket.close();
				} catch (Throwable c) {
				}
			}
			socket = null;
			app.rawOut = null;
			app.input = null;
			app.out = null;
		}

		try {
			// The pause runs after success and failure alike, so attempts are at least 2 s apart.
			// run adds 1 s more after a session ends.
			Thread.sleep(2000);
		} catch (Throwable t) {
		}

		connecting = false;
	}

	static double distanceSquared(double x1, double y1, double x2,
			double y2) {
		double dx = x1 - x2, dy = y1 - y2;
		return dx * dx + dy * dy;
	}

	/*** 
	 * main network thread 
	 ***/
	@Override
	public final void run() {
		app.listening = true;
		
		while (!app.closing) {
			try {
				connect();

				while(!app.closing) {
					// A false result from processInput ends the session and leads to a reconnect.
					if(!app.processInput()) break;
				}

				try{ Thread.sleep(1000); } catch(Exception ex){}
			} 
			catch (Throwable t) {
				if(app.out != null) app.statusPanel.setStatus("disconnected");
				System.err.println("NetThread exception:");
				t.printStackTrace();
			}
		} // retry

		// cleanup & disconnect
		try {
			// socket may be null if the last connect failed; the catch absorbs that.
			socket.close();
		} catch (Throwable t) {
		}
		
		app.listening = false;
	}
}
