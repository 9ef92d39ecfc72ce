/*
 * Runnable that refills a drop-down with one item per server's toString, then sets the choice
 * option back to the value it had before. rebuilding stays true across the removal, the re-adding
 * and the restore, and the panel is validated last.
 */
package evmeria;

import ui.DropDownChoice;

final class ServerMenuRefresher implements Runnable {
    private GameApplet app;
    private final DropDownChoice menu;
    
    ServerMenuRefresher(final GameApplet app, final DropDownChoice menu) {
        super();
        this.app = app;
        this.menu = menu;
    }
    
    @Override
    public final void run() {
        final String selected = this.app.choiceOption.getValue();
        this.app.choiceOption.rebuilding = true;
        this.menu.removeAll();
        for (int i = 0; i < this.app.servers.length; ++i) {
            this.menu.addItem(this.app.servers[i].toString());
        }
        this.app.choiceOption.setValue(selected);
        this.app.choiceOption.rebuilding = false;
        this.menu.getPanel().validate();
    }
}
