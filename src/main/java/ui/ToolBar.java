package ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Footer under the chat: the options, layout and mute buttons on the left, the chat input row in
 * the centre, and the chat options button, the status panel and an optional extra component on
 * the right.
 */
public final class ToolBar extends BasePanel implements ActionListener, ItemListener
{
	/**
	 * Popup key shared by the options panel and the chat filter panel, so showing one of them
	 * removes the other.
	 */
	public static final Object popupKey = new Object();

	private GameClient client;
	private ChatInputPanel chat;
	private ImageButton optionsButton;
	private ImageButton layoutButton;
	private IconButton muteButton;
	private int spacerWidth = -1;

	/**
	 * muted is the mute button's first state; when set, sound is switched off at once. extra may
	 * be null.
	 */
	public ToolBar(MouseListener mouseListener, MouseMotionListener motionListener, boolean muted, GameClient client, ChatInputPanel chat, StatusPanel status, Component extra)
	{
		this.client = client;
		this.chat = chat;
		setLayout(new BorderLayout(4, 0));

		BasePanel buttons = new BasePanel(0, 0);
		buttons.add(optionsButton = new ImageButton("Options", "Game options"));
		buttons.add(layoutButton = new ImageButton("Layout", "Change the chat layout"));
		buttons.add(muteButton = new IconButton("Mute", "Sound effects off"));
		optionsButton.addActionListener(this);
		layoutButton.addActionListener(this);
		muteButton.setSelected(muted);
		muteButton.addItemListener(this);
		if (muted)
			client.setSoundEnabled(false);
		add("West", buttons);

		add("Center", chat);

		BasePanel right = new BasePanel(0, 0);
		right.add(chat.optionsButton);
		right.add(status);
		if (extra != null)
			right.add(extra);
		add("East", right);

		addMouseListener(mouseListener);
		addMouseMotionListener(motionListener);
	}

	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == optionsButton)
			client.toggleOptions(optionsButton);
		else if (e.getSource() == layoutButton)
			client.cycleLayout();
	}

	public final void itemStateChanged(ItemEvent e)
	{
		client.setSoundEnabled(!muteButton.isSelected());
	}

	/**
	 * After each layout the chat view's spacer is set to the x of the chat input row, so the log
	 * lines up with the input field.
	 */
	public final void doLayout()
	{
		super.doLayout();
		if (chat.getX() != spacerWidth)
		{
			spacerWidth = chat.getX();
			client.setSpacerWidth(spacerWidth);
		}
	}
}
