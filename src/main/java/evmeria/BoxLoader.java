/*
 * Runnable that logs a URL to standard error and then loads it into the web engine held by the
 * given BrowserPanel.
 */
package evmeria;

final class BoxLoader implements Runnable {
    private BrowserPanel app;
    private final String url;
    
    BoxLoader(final BrowserPanel app, final String url) {
        super();
        this.app = app;
        this.url = url;
    }
    
    @Override
    public final void run() {
        System.err.println("somebox load: " + this.url);
        this.app.engine.load(this.url);
    }
}
