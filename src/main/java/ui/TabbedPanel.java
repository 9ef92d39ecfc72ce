package ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Main menu. The header shows the menu image stretched across the width, the logo on its left,
 * then one tab button a page between the tab end caps, and the title of the selected page on the
 * right. Below the header only the selected page's component is added.
 */
public final class TabbedPanel extends BasePanel implements ActionListener
{
	private Tab[] tabs;
	private TabButton[] buttons;
	private Image menuImage;
	private Image logoImage;
	private Tab current;

	/**
	 * The first tab is shown without being activated.
	 */
	public TabbedPanel(Tab[] tabs, Image menuImage, Image logoImage)
	{
		this.tabs = tabs;
		this.menuImage = menuImage;
		this.logoImage = logoImage;
		setLayout(null);
		buttons = new TabButton[tabs.length];
		for (int i = 0; i < tabs.length; i++)
		{
			add(buttons[i] = new TabButton(tabs[i].getButtonText(), null));
			buttons[i].addActionListener(this);
		}
		current = tabs[0];
		buttons[0].setSelected(true);
		add(current.getComponent());
	}

	/**
	 * Deactivates the shown page, shows tab and activates it. Selecting the shown page does
	 * nothing. The button texts are read again, since a page may change its text (Login/Logout).
	 */
	public final void selectTab(Tab tab)
	{
		if (tab == current)
			return;
		current.deactivate();
		// The pages are swapped by add and remove; setVisible is not used, because LoginPanel
		// overrides it to log in or out.
		remove(current.getComponent());
		current = tab;
		add(tab.getComponent());
		for (int i = 0; i < tabs.length; i++)
		{
			buttons[i].setText(tabs[i].getButtonText());
			buttons[i].setSelected(tabs[i] == tab);
		}
		tab.activate();
		validate();
		repaint();
	}

	public final void actionPerformed(ActionEvent e)
	{
		for (int i = 0; i < buttons.length; i++)
			if (e.getSource() == buttons[i])
				selectTab(tabs[i]);
	}

	private int headerHeight()
	{
		return menuImage.getHeight(this);
	}

	/**
	 * The tab buttons sit on the bottom edge of the header, after the logo and the left end cap.
	 */
	public final void doLayout()
	{
		int height = headerHeight();
		int x = logoImage.getWidth(this) + Theme.getInstance().leftTabImage.getWidth(this);
		for (int i = 0; i < buttons.length; i++)
		{
			Dimension size = buttons[i].getPreferredSize();
			buttons[i].setBounds(x, height - size.height, size.width, size.height);
			x += size.width;
		}
		current.getComponent().setBounds(0, height, getWidth(), getHeight() - height);
	}

	public final void paintComponent(Graphics g)
	{
		int height = headerHeight();
		g.drawImage(menuImage, 0, 0, getWidth(), height, this);
		g.drawImage(logoImage, 0, 0, this);
		Image leftCap = Theme.getInstance().leftTabImage;
		Image rightCap = Theme.getInstance().rightTabImage;
		Component first = buttons[0];
		Component last = buttons[buttons.length - 1];
		g.drawImage(leftCap, first.getX() - leftCap.getWidth(this), height - leftCap.getHeight(this), this);
		g.drawImage(rightCap, last.getX() + last.getWidth(), height - rightCap.getHeight(this), this);
		Theme.enableTextAntialias(g);
		g.setFont(Theme.titleFont);
		g.setColor(Theme.greenColor);
		FontMetrics metrics = g.getFontMetrics();
		String title = current.getTitle();
		g.drawString(title, getWidth() - metrics.stringWidth(title) - 10, (height + metrics.getAscent() - metrics.getDescent()) / 2);
	}
}
