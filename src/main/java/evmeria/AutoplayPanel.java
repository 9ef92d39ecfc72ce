/*
 * Shows an autoplay tab: a localized HTML page above two buttons, centered vertically between
 * glue. Each button sends its own fixed command string through the GameClient. The tab methods
 * return fixed labels, and activate and deactivate do nothing.
 */
package evmeria;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import ui.BoxPanel;
import ui.GameClient;
import ui.HtmlPanel;
import ui.ImageBorder;
import ui.ImageButton;
import ui.Tab;

public final class AutoplayPanel extends ImageBorder implements Tab , ActionListener{
	private GameClient controller;

	private ImageButton threeVsThreeButton;

	private ImageButton fourVsFourButton;

	public AutoplayPanel(GameClient controller, String lang) {
		super(15);
		this.controller = controller;

		BoxPanel buttonsPanel = new BoxPanel(BoxLayout.X_AXIS , false);
		threeVsThreeButton = new ImageButton("Autoplay 3vs3");
		fourVsFourButton = new ImageButton("Autoplay 4vs4");

		threeVsThreeButton.addActionListener(this);
		fourVsFourButton.addActionListener(this);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		buttonsPanel.add(threeVsThreeButton);
		buttonsPanel.add(fourVsFourButton);

		// The page name is built from the language code, so lang "en" loads "autoplay_en.html".
		HtmlPanel htmlPanel = new HtmlPanel("/", "autoplay_"+lang+".html");

		add(Box.createVerticalGlue());
		add(htmlPanel);
		add(Box.createVerticalStrut(10));
		add(buttonsPanel);
		add(Box.createVerticalGlue());
	}

	public final String getButtonText() {
		return "Autoplay";
	}

	public final String getTitle() {
		return "Autoplay";
	}

	public final Component getComponent() {
		return this;
	}

	public final void activate() {
	}

	public final void deactivate() {
	}
	
	/**
	 * Buttons are matched by identity against the two fields, and events from any other source are
	 * ignored.
	 */
	public final void actionPerformed(ActionEvent e){
		if(e.getSource() == threeVsThreeButton){
			controller.send("z0,/ap");
		}else if(e.getSource() == fourVsFourButton){
			controller.send("z0,/ap4");
		}
	}
}
