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
}
