package ui;

import org.w3c.dom.Document;

/**
 * The Class ParamDocumentLoader.
 */
final class ParamDocumentLoader extends Thread {
    
    /** The view. */
    private HtmlPanel view;
    
    /** The url. */
    private final String url;
    
    /** The param. */
    private final String param;
    
    /**
     * Instantiates a new param document loader.
     *
     * @param view the view
     * @param url the url
     * @param param the param
     */
    ParamDocumentLoader(final HtmlPanel view, final String url, final String param ) {
        this.view = view;
        this.url = url;
        this.param = param;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        // Loads off the caller's thread, then stores the result and clears loading before repaint,
        // so the paint that follows sees the new document.
        final Document doc = this.view.loadDocument(this.url, this.param);
        this.view.document = doc;
        this.view.loading = false;
        this.view.repaint();
    }
}
