/*
 * Runnable that executes a script string in the applet's web engine and prints the stack trace of
 * any exception instead of passing it on.
 */
package evmeria;

final class ScriptRunner implements Runnable {
    private GameApplet app;
    private final String script;
    
    ScriptRunner(final GameApplet app, final String script) {
        super();
        this.app = app;
        this.script = script;
    }
    
    @Override
    public final void run() {
        try {
            this.app.webEngine.executeScript(this.script);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
