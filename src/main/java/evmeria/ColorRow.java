/*
 * Models one labelled colour row of a TeamEditor: a button that selects the row and a swatch that
 * holds its colour. A button press makes this row the palette's target, resets every row's button
 * to light gray, and then marks this one gray. When the palette sets the row's colour,
 * setBackground paints the swatch and makes the editor save all its rows. getColor and toString
 * both read the swatch, so the swatch background is the row's stored value.
 */
package evmeria;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ui.BasePanel;
import ui.TextImageLabel;
import ui.Theme;

final class ColorRow extends BasePanel implements ActionListener
{
	// swatch actually shows the Color, button just marks selection
	private TextImageLabel swatch;
	private Button button;
	private TeamEditor editor;

	public final void actionPerformed(ActionEvent e)
	{
		editor.colorPreview.setTarget(this);
		editor.colorPreview.setEnabled(true);
		// All four rows are reset, this one included, so only the gray set below marks the active
		// row.
		editor.color1Row.resetButton();
		editor.color2Row.resetButton();
		editor.color3Row.resetButton();
		editor.textRow.resetButton();
		button.setBackground(Color.gray);
		if (editor.sender != null)
		{
			editor.sender.refresh();
		}
	}

	private void resetButton()
	{
		button.setBackground(Color.lightGray);
	}

	public ColorRow(TeamEditor owner, String s)
	{
		super();
		this.editor = owner;
		setLayout(new BorderLayout());
		add("Center", Theme.styleComponent(this.button = new Button(s)));
		add("East", swatch = new TextImageLabel("   "));
		button.addActionListener(this);
		button.setBackground(Color.lightGray);
	}

	@Override
	public final void setBackground(Color c)
	{
		super.setBackground(c);
		// Foreground equals background, so the blank label text never shows over the colour.
		swatch.setBackground(c);
		swatch.setForeground(c);
		// saveColors reads every row of the editor, not just this one.
		editor.saveColors();
		this.repaint();
	}

	@Override
	public final String toString()
	{
		// The packed ARGB value as a decimal string; for example, white gives "-1".
		return ""+swatch.getBackground().getRGB();
	}

	public final Color getColor()
	{
		Color backg = swatch.getBackground();
		// A swatch with no background yet reads as blue.
		if (backg == null) return Color.blue;
		return backg;
	}
}
