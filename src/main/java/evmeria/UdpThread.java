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
			if (app.socket != null)
			{
				app.socket.close();
				app.socket = null;
			}
		}
		catch (Throwable e)
		{
		}
		// udpActive is cleared even when close throws.
		app.udpActive = false;
	}

	@Override
	public final void run()
	{
		app.sending = true;
		System.out.println("UDPThread started");
		try
		{
			try
			{
				app.udpActive = false;
				// Any socket left from an earlier run is closed before setUdpEnabled(true) is
				// called.
				closeSocket();
				app.setUdpEnabled(true);
			}
			catch (Throwable e)
			{
				System.out.println("Creating UDP socket failed:");
				app.showStatus("*** Can't create UDP socket");
				e.printStackTrace();
				app.setUdpEnabled(false);
			}
			
			while (!app.closing)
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
			app.setUdpEnabled(false);
			closeSocket();
		}
		System.out.println("UDPThread ended");
		// Cleared on every exit path, including after an exception.
		app.sending = false;
	}
}
