package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

import evmeria.GameApplet;

/**
 * Stand-in for the applet host (a browser's applet plug-in, which no longer exists): it plays the
 * host's part only. It hands GameApplet the parameters given on the command line as name=value, a
 * file: code base ending in "/" (GameApplet's class root, e.g. target/classes/, unless a
 * codebase=folder parameter names another), prints showStatus and showDocument, loads images with
 * the AWT toolkit, then calls init() and start(). The applet sits in a frame, shown with embed=1;
 * otherwise the frame stays hidden and the applet opens its own MainFrame.
 *
 * Usage: java -cp classpath stubs.AppletViewer [name=value ...]
 */
@SuppressWarnings({"deprecation", "removal"})
public final class AppletViewer implements AppletStub, AppletContext {

	private final Map<String, String> parameters;
	private final URL codeBase;
	private final Map<String, InputStream> streams = new HashMap<>();
	private Applet applet;
	private JFrame frame;
	private boolean active;

	AppletViewer(Map<String, String> parameters, URL codeBase) {
		this.parameters = parameters;
		this.codeBase = codeBase;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> parameters = new HashMap<>();
		for (String arg : args) {
			int eq = arg.indexOf('=');
			if (eq > 0) {
				parameters.put(arg.substring(0, eq), arg.substring(eq + 1));
			}
		}
		String folder = parameters.get("codebase");
		URL codeBase = folder == null ? GameApplet.class.getProtectionDomain().getCodeSource().getLocation()
				: new File(folder).getAbsoluteFile().toURI().toURL();
		if (!codeBase.toString().endsWith("/")) {
			codeBase = new URL(codeBase + "/");
		}
		System.out.println("code base " + codeBase);

		AppletViewer viewer = new AppletViewer(parameters, codeBase);
		GameApplet applet = new GameApplet();
		viewer.applet = applet;
		applet.setStub(viewer);
		// Like a page, the frame holds the applet before init(), so that the applet is displayable
		// (createImage needs that); it is shown only with embed=1.
		JFrame frame = new JFrame("GameApplet");
		viewer.frame = frame;
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				viewer.active = false;
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		frame.getContentPane().add(applet);
		applet.resize(800, 600);
		frame.setVisible("1".equals(parameters.get("embed")));
		applet.init();
		viewer.active = true;
		applet.start();
	}

	// AppletStub

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public URL getDocumentBase() {
		return codeBase;
	}

	@Override
	public URL getCodeBase() {
		return codeBase;
	}

	@Override
	public String getParameter(String name) {
		return parameters.get(name);
	}

	@Override
	public AppletContext getAppletContext() {
		return this;
	}

	@Override
	public void appletResize(int width, int height) {
		frame.getContentPane().setPreferredSize(new Dimension(width, height));
		frame.pack();
	}

	// AppletContext

	@Override
	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	@Override
	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	@Override
	public Applet getApplet(String name) {
		return name.equals(parameters.get("name")) ? applet : null;
	}

	@Override
	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	@Override
	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	@Override
	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " in " + target);
	}

	@Override
	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	@Override
	public void setStream(String key, InputStream stream) {
		streams.put(key, stream);
	}

	@Override
	public InputStream getStream(String key) {
		return streams.get(key);
	}

	@Override
	public Iterator<String> getStreamKeys() {
		return streams.keySet().iterator();
	}
}
