package evmeria;

import java.awt.Desktop;
import java.net.URI;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HtmlLinkListener implements HyperlinkListener {
	private HtmlInfoPanel panel;

	HtmlLinkListener(HtmlInfoPanel panel){
		this.panel = panel;
	}

	public final void hyperlinkUpdate(HyperlinkEvent e) {
		HyperlinkEvent.EventType type = e.getEventType();
		// A click opens the URL. Enter and exit restyle the link only when hoverStyle is set.
		if (type == HyperlinkEvent.EventType.ACTIVATED) {
			URL url = e.getURL();
			System.err.println("clicked: " + url);
			// a link that resolves to no URL has no effect
			if (url != null)
				openBrowserURL(url.toString(),this.panel);
		} else if (type == HyperlinkEvent.EventType.ENTERED 
			&& panel.hoverStyle != null) {
			panel.applyLinkStyle(e, true);
		} else if (type == HyperlinkEvent.EventType.EXITED
			&& panel.hoverStyle != null) {
			panel.applyLinkStyle(e, false);
		}
	}

	/*** Open document in the browser via Desktop, or via AppletContext if Desktop is not supported ***/
	private static void openBrowserURL(String url, HtmlInfoPanel panel) {
		// Any failure, including a missing applet context, is logged and the click has no effect.
		try {
			if (Desktop.isDesktopSupported()) {
				System.err.println("using java.awt.Desktop");
				Desktop.getDesktop().browse(new URI(url));
			} else {
				System.err.println("using showDocument()");
				// "_blank" asks for the page in a new browser window.
				panel.owner.getApplet().getAppletContext()
					.showDocument(new URL(url), "_blank");
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
}
