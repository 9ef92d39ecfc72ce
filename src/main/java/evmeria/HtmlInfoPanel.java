/*
 * Hosts a read-only HTML editor inside a borderless scroll pane. The editor first loads a blank
 * page from the classpath, and any given content then replaces it. Link events go to
 * HtmlLinkListener, which calls back into applyLinkStyle to switch a link between plainStyle and
 * hoverStyle. Window closing only hides the window.
 */
package evmeria;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.html.HTMLDocument;
import ui.GameClient;
import ui.Theme;

/**
 * Read-only HTML view in a scroll pane. Links go to HtmlLinkListener, which restyles them on hover
 * only when hoverStyle is set.
 */
public final class HtmlInfoPanel extends JPanel implements WindowListener {
	JEditorPane editor;
	private JScrollPane scrollPane;
	GameClient owner;

	Style plainStyle;

	Style hoverStyle;

	/**
	 * Lets layouts shrink the panel down to 100 by 50 pixels.
	 */
	public final Dimension getMinimumSize() {
		return new Dimension(100, 50);
	}

	public HtmlInfoPanel(GameClient owner, boolean editable,
		String content) {
		this.owner = owner;

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		setUI(null);

		setOpaque(true);
		setDoubleBuffered(true);
		setFont(Theme.getInstance().bodyFont);

		editor = new JEditorPane("text/html", "");
		scrollPane = new JScrollPane(editor);

		add(scrollPane);

		try {
			// A missing or unloadable blank page is only printed, and the panel is still built.
			editor.setPage(getClass().getResource("/blank.html"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.setBackground(Theme.getInstance().baseColor);
		// With this property the editor uses its own font for any text the HTML does not style.
		editor.putClientProperty(
			"JEditorPane.honorDisplayProperties", Boolean.TRUE);
		editor.setFont(getFont());
		editor.setEditable(false);
		
		scrollPane.setBorder(null);
		
		if(content != null) editor.setText(content);
		
		editor.addHyperlinkListener(new HtmlLinkListener(this));
	}

	/**
	 * Restyles only the characters of the link's source element. Passing false merges linkStyle
	 * into the existing attributes instead of replacing them. The cast holds because the editor
	 * was created for text/html.
	 */
	final void applyLinkStyle(HyperlinkEvent e, boolean highlight) {
		Element element = e.getSourceElement();
		if (element == null)
			return;

		int start = element.getStartOffset(), end = element
			.getEndOffset();
		Style linkStyle = highlight ? this.hoverStyle : plainStyle;
		((HTMLDocument) editor.getDocument())
			.setCharacterAttributes(start, end - start,
				linkStyle, false);
	}

	/**
	 * Hides the closing window and leaves it undisposed. The other window events are ignored.
	 */
	public final void windowClosing(WindowEvent e) {
		e.getWindow().setVisible(false);
	}
	public final void windowOpened(WindowEvent e) {
	}
	
	public final void windowClosed(WindowEvent e) {
	}
	public final void windowIconified(WindowEvent e) {
	}
	public final void windowDeiconified(WindowEvent e) {
	}
	public final void windowActivated(WindowEvent e) {
	}
	public final void windowDeactivated(WindowEvent e) {
	}
}
