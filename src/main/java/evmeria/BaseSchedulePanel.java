package evmeria;

import ui.BoxPanel;

public class BaseSchedulePanel extends BoxPanel {
	
    public BaseSchedulePanel(final int axis, final boolean fill) {
            super(axis, fill);
    }

    /**
     * Default no-op hooks. Subclasses override onTick for periodic refresh and onHide for cleanup.
     */
    public void onTick() {
    }

    public void onHide() {
    }

    /**
     * Makes this box the one UpdateThread ticks. stop hands the tick back and lets the box clean up.
     */
    public final void start() {
        GameApplet.getInstance().schedulePanel = this;
    }

    public final void stop() {
        GameApplet app = GameApplet.getInstance();
        if (app.schedulePanel == this)
            app.schedulePanel = null;
        onHide();
    }
}
