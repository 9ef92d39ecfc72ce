package evmeria;

/**
 * This is the UDP connection thread, reads from UDP the evmeria game information.
 */
final class UdpThread extends Thread
{
	private GameApplet app;
	
	public UdpThread(GameApplet parent)
	{
		super("evmeria UDPThread");
		setDaemon(true);
		app = parent;
	}

	public final void closeSocket()
	{
		try
		{
			if (app.udpSocket != null)
			{
				app.udpSocket.close();
				app.udpSocket = null;
			}
		}
		catch (Throwable e)
		{
		}
		// connected is cleared even when close throws.
		app.connected = false;
	}

	@Override
	public final void run()
	{
		app.udpRunning = true;
		System.out.println("UDPThread started");
		try
		{
			try
			{
				app.connected = false;
				// Any socket left from an earlier run is closed before setConnected(true) is
				// called.
				closeSocket();
				app.setConnected(true);
			}
			catch (Throwable e)
			{
				System.out.println("Creating UDP socket failed:");
				app.showStatus("*** Can't create UDP socket");
				e.printStackTrace();
				app.setConnected(false);
			}
			
			while (!app.stopped)
			{
				// The loop ends when stopped is set or receivePacket returns false.
				if (!app.receivePacket())
				{
					break;
				}
			}
		}
		catch (Throwable e)
		{
			System.err.println("UDPThread exception:");
			e.printStackTrace();
			app.showStatus("*** UDP I/O failed");
			app.setConnected(false);
			closeSocket();
		}
		System.out.println("UDPThread ended");
		// Cleared on every exit path, including after an exception.
		app.udpRunning = false;
	}
}
