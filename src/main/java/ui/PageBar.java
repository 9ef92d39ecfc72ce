/*
 * Shows one square button per whole number from min to max; a click stores that number as the
 * value and fills only its button with the olive colour.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Number picker: a row of square buttons from min to max, the chosen one filled.
 */
public final class PageBar extends BasePanel implements ActionListener {
	private int min;
	private int value;
	private ImageButton[] buttons;

	public PageBar(int min, int max, int initial) {
		super(2, 0);
		this.min = min;
		buttons = new ImageButton[max - min + 1];
		for (int i = 0; i < buttons.length; i++) {
			add(buttons[i] = new ImageButton(String.valueOf(min + i), null, "nelio"));
			buttons[i].addActionListener(this);
		}
		select(initial);
	}

	public int getValue() {
		return value;
	}

	private void select(int value) {
		this.value = value;
		for (int i = 0; i < buttons.length; i++) {
			// Index i stands for min + i, so with min 1 and value 3 the third button is filled; a
			// value outside the range fills none.
			buttons[i].normalColor = i == value - min ? Theme.oliveColor : null;
			buttons[i].repaint();
		}
	}

	public void actionPerformed(ActionEvent event) {
		for (int i = 0; i < buttons.length; i++) {
			if (event.getSource() == buttons[i]) {
				select(min + i);
			}
		}
	}
}
