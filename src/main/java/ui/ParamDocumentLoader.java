package ui;

import org.w3c.dom.Document;

/**
 * The Class ParamDocumentLoader.
 */
final class ParamDocumentLoader extends Thread {
    
    /** The view. */
    private HtmlPanel view;
    
    /** The base url. */
    private final String baseUrl;
    
    /** The page path. */
    private final String href;
    
    /**
     * Instantiates a new param document loader.
     *
     * @param view the view
     * @param baseUrl the base url
     * @param href the page path
     */
    ParamDocumentLoader(final HtmlPanel view, final String baseUrl, final String href ) {
        this.view = view;
        this.baseUrl = baseUrl;
        this.href = href;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        // Loads off the caller's thread, then stores the result and clears loading before repaint,
        // so the paint that follows sees the new document.
        final Document doc = this.view.loadDocument(this.baseUrl, this.href);
        this.view.document = doc;
        this.view.loading = false;
        this.view.repaint();
    }
}
