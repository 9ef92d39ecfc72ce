package ui;

import org.w3c.dom.Document;

/**
 * The Class DocumentLoader.
 */
final class DocumentLoader extends Thread {
    
    /** The view. */
    private HtmlPanel view;
    
    /** The markup. */
    private final String html;
    
    /**
     * Instantiates a new document loader.
     *
     * @param view the view
     * @param html the markup
     */
    DocumentLoader( final HtmlPanel view, final String html ) {
        this.view = view;
        this.html = html;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        // Parses on this thread, then stores the document and clears loading before repaint, so
        // the repaint sees the new document.
        final Document doc = HtmlPanel.parseDocument(this.html);
        this.view.document = doc;
        this.view.loading = false;
        this.view.repaint();
    }
}
