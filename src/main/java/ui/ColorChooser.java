/*
 * Lets the user pick an RGB color with three horizontal sliders, one per channel, and shows it in
 * a small swatch label. Each slider change reaches adjustmentValueChanged, which repaints this
 * swatch and then copies the owner's colorReceiver color onto the owner's target component when
 * one is set. setColor moves the sliders and the swatch from outside.
 */
package ui;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ColorChooser extends BasePanel implements AdjustmentListener {
	private Scrollbar[] sliders;
	Label preview;
	private ColorPalettePanel owner;

	public ColorChooser(ColorPalettePanel owner) {
		this.owner = owner;
		BasePanel slidersPanel;
		slidersPanel = new BasePanel();
		slidersPanel.setLayout(new GridLayout(3, 1));
		sliders = new Scrollbar[3];
		for (int i = 0; i < 3; i++) {
			// With maximum 256 and visible amount 1, each slider yields values 0 to 255, the range
			// the Color constructor accepts.
			sliders[i] = new ColorSlider(this, Scrollbar.HORIZONTAL, 0, 1, 0, 256);
			sliders[i].addAdjustmentListener(this);
			slidersPanel.add(sliders[i]);
		}
		sliders[0].setBackground(Color.red);
		sliders[1].setBackground(Color.green);
		sliders[2].setBackground(Color.blue);
		add(slidersPanel);
		add(preview = new Label("   "));
		// Foreground and background match so the label shows as a solid swatch with no visible
		// text.
		preview.setBackground(Color.black);
		preview.setForeground(Color.black);
	}

	public final void adjustmentValueChanged(AdjustmentEvent event) {
		Color newColor = getColor();
		preview.setForeground(newColor);
		preview.setBackground(newColor);
		ColorPalettePanel p = owner;
		Color color = p.colorReceiver.getColor();
		ColorChooser c = p.colorReceiver;
		c.preview.setForeground(0 != 0 ? Color.black : c.preview.getForeground());
		if (p.target != null) {
			p.target.setBackground(color);
		}
	}

	public final Color getColor() {
		return new Color(sliders[0].getValue(), sliders[1].getValue(), sliders[2]
				.getValue());
	}

	public final void setColor(Color color) {
		sliders[0].setValue(color.getRed());
		sliders[1].setValue(color.getGreen());
		sliders[2].setValue(color.getBlue());
		preview.setForeground(color);
		preview.setBackground(color);
	}
}
