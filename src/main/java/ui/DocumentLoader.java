package ui;

import org.w3c.dom.Document;

/**
 * The Class DocumentLoader.
 */
final class DocumentLoader extends Thread {
    
    /** The view. */
    private HtmlPanel view;
    
    /** The url. */
    private final String url;
    
    /**
     * Instantiates a new document loader.
     *
     * @param view the view
     * @param url the url
     */
    DocumentLoader( final HtmlPanel view, final String url ) {
        this.view = view;
        this.url = url;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        // Parses on this thread, then stores the document and clears loading before repaint, so
        // the repaint sees the new document.
        final Document doc = HtmlPanel.parseDocument(this.url);
        this.view.document = doc;
        this.view.loading = false;
        this.view.repaint();
    }
}
