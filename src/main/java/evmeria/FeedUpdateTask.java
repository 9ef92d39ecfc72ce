package evmeria;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The Class FeedUpdateTask.
 */
final class FeedUpdateTask implements Runnable {

    private NewsPanel owner;
    private final String html;

    /**
     * Instantiates a new feed update task.
     *
     * @param owner the panel to update
     * @param html the html
     */
    FeedUpdateTask(final NewsPanel owner, final String html) {
        this.owner = owner;
        this.html = html;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
    	// Runs on the Swing event thread. Moves the caret to the top and reloads the cached a and
    	// a:hover styles from the new document's style sheet.
    	HtmlInfoPanel panel = this.owner.textPane;
        panel.editor.setText(this.html);
        panel.editor.setCaretPosition(0);
        final HTMLDocument doc = (HTMLDocument) panel.editor.getDocument();
        final StyleSheet style = doc.getStyleSheet();
        if (style == null) {
        	panel.hoverStyle = panel.plainStyle = null;
        } else {
        	panel.plainStyle = style.getStyle("a");
        	panel.hoverStyle = style.getStyle("a:hover");
        }
    }
}
