/*
 * Builds the chat entry row and decides what happens to typed text. When the field fires its
 * action, actionPerformed applies a two-second send limit. It then asks isChannelEnabled whether
 * the target channel's filter toggle is on, rewrites plain text for the registered-team and mod
 * channels, and passes the result to the MessageSender. FilterPanel's item events,
 * TextChangeListener and the channel selector's item events all call updateInputColor, which turns
 * the text the theme's red whenever sending would be refused. The options button shows or hides
 * FilterPanel as a client popup. isFilteredOut applies the same toggles to incoming lines.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * Chat input row: player name on the left, text field in the centre, channel selector on the
 * right. The four filter toggles are created by FilterPanel in the constructor and stay null until
 * then.
 */
public final class ChatInputPanel extends BasePanel implements java.awt.event.ActionListener, java.awt.event.FocusListener, java.awt.event.ItemListener {
	// Input field
	private JTextField inputField;
	
	// Prevents accidental double consecutive messages
	private long lastSendTime = 0L;
	
	// Player name label
	private TextImageLabel nameLabel;
	
	// Channel selection options
	DropDownChoice channelSelector;	
	
	/**
	 * May be null; focusGained is its only user and checks for that.
	 */
	private ChatSource chatHost;
	private MessageSender sender;
	public ImageButton optionsButton;
	private Container filterPanel;
	private GameClient client;
	private Image onImage;
	private Image offImage;
	
	// Filters
	FilterToggle publicBox;
	FilterToggle privateBox;
	FilterToggle teamBox;
	FilterToggle spectatorBox;
	
	/**
	 * Focus entering the text field clears the host restorer's focused flag; nothing is done when
	 * either the host or its restorer is absent.
	 */
	public final void focusGained(java.awt.event.FocusEvent event) {
		if (chatHost != null) {
			FocusRestorer target;
			if ((target = chatHost.getFocusRestorer()) != null) {
				target.focused = false;
			}
		}
	}
	
	public final void focusLost(java.awt.event.FocusEvent event) {
	}
	
	public final java.awt.Component getInputField() {
		return inputField;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent event) {
		// Toggle the filter panel
		if (event.getSource() == optionsButton) {
			// A parent means the filter panel is currently attached, so the click hides it;
			// otherwise it is shown anchored to the options button.
			if (filterPanel.getParent() != null) {
				client.hidePopup(filterPanel);
			} else {
				client.showPopup(filterPanel, optionsButton, ToolBar.popupKey);
			}
			
		} else {
			// At most one message every two seconds
			long now;
			// Milliseconds from the monotonic clock: a send at 10,000 followed by Enter at 11,500
			// gives 1,500 < 2,000 and is dropped without refocusing, while 12,000 passes.
			if ((now = System.nanoTime() / 1000000L) - lastSendTime < 2000L) {
				return;
			}
			
			// Set before the channel check, so a refused attempt also starts a new two-second
			// window.
			lastSendTime = now;
			// When refused, the text stays in the field (shown in red by updateInputColor) so the
			// user can switch channel and retry.
			if (isChannelEnabled(inputField.getText())) {
				String message = inputField.getText();
				
				int selection = channelSelector.selectedIndex;
				
				// Send message
				if (!message.startsWith("/")) {
					// Index 2 ("=Team=") and index 3 ("[mod]") are sent on channel 0 as commands,
					// e.g. "gg" becomes "/team gg"; indexes 0 and 1 send the text as-is on that
					// channel number.
					if (selection == 2) {
						sender.send(0, "/team " + message);
						
					} else if (selection == 3) {
						sender.send(0, "/mod " + message);
						
					} else {
						sender.send(selection, message);
					}
					
				} else {
					// Slash commands go out unchanged with the raw selector index, even on the
					// team and mod channels.
					sender.send(selection, message);
				}
				
				inputField.setText("");
			}

			inputField.requestFocus();
		}
	}
	
	/**
	 * Order matters: "/msg hi" always checks privateBox; "/team x", or any text on index 2, checks
	 * teamBox; other commands are always allowed; plain text on index 1 checks spectatorBox.
	 */
	private boolean isChannelEnabled(String text) {
		int selection = channelSelector.selectedIndex;
		if (text.startsWith("/msg")) {
			return privateBox.isSelected();
		}
		
		if (text.startsWith("/team") || (selection == 2)) {
			return teamBox.isSelected();
		}
		
		if (text.startsWith("/")) {
			return true;
		}
		
		if (selection == 1) {
			return spectatorBox.isSelected();
		}
		
		// Reached by plain text on index 0 and also on the mod channel (index 3).
		return publicBox.isSelected();
	}
	
	public final void addModNotice() {
		// The constructor inserts three items, so "[mod]" lands at index 3, the index
		// actionPerformed rewrites to "/mod"; repeated calls add nothing.
		if (channelSelector.getItemCount() < 4) {
			channelSelector.insertItem("[mod]", LogPanel.levelColors[3], null);
		}
	}
	
	/**
	 * Reads the filter toggles, so it only works once FilterPanel has created them.
	 */
	final void updateInputColor() {
		inputField.setForeground(isChannelEnabled(inputField.getText()) ? Theme.getInstance().blackColor : Theme.getInstance().redColor);
	}
	
	public final void setPlayerName(String name) {
		nameLabel.setText(name);
		nameLabel.repaint();
		// Revalidates the row so the West label's new text width is laid out.
		validate();
	}
	
	final void updateOptionsIcon() {
		// The icon switches to onImage as soon as any one of the four filters is unselected, e.g.
		// only privateBox off; it shows offImage only when all four are on.
		boolean fillIn = !publicBox.isSelected() || !teamBox.isSelected() || !privateBox.isSelected() || !spectatorBox.isSelected();
		Image image = fillIn ? onImage : offImage;
		optionsButton.setExtraIcon(image, 1);
	}
	
	public ChatInputPanel(Font font, java.awt.event.MouseListener mouseListener, java.awt.event.MouseMotionListener motionListener, ChatSource chatHost, MessageSender sender, GameClient client) {
		this.chatHost = chatHost;
		this.sender = sender;
		this.client = client;
		setFont(font);
		
		// Input stuff
		inputField = new JTextField();
		inputField.setUI(new BasicTextFieldUI());
		inputField.setFont(Theme.getInstance().asapFont);
		inputField.setBorder(null);
		inputField.getDocument().addDocumentListener(new TextChangeListener(this));
		
		// Keys
		javax.swing.text.Keymap keyMap;
		(keyMap = inputField.getKeymap()).addActionForKeyStroke(KeyStroke.getKeyStroke(38, 2), new PreviousChannelAction(this));
		// Together with the binding above, this lets the two keyboard shortcuts cycle channels
		// through PreviousChannelAction and NextChannelAction without leaving the text field.
		keyMap.addActionForKeyStroke(KeyStroke.getKeyStroke(40, 2), new NextChannelAction(this));
		
		setLayout(new BorderLayout(2, 0));
		
		// Add player name label
		add("West", nameLabel = new TextImageLabel(""));
		
		// Add input field
		add("Center", inputField);
		
		// Add channel options
		channelSelector = new DropDownChoice(client);
		channelSelector.panel.add(new TextImageLabel("Chat channel:"));
		ColumnPanel.addSeparatorTo(channelSelector.panel);
		channelSelector.updateSize();
		channelSelector.setToolTipText("Chat channel (CTRL+UP/CTRL+DOWN to change)");
		// Insertion order fixes the indexes the rest of the class relies on: 0 public, 1 current
		// team/spectators, 2 registered team.
		channelSelector.insertItem("<public>", LogPanel.levelColors[0], "Public channel");
		channelSelector.insertItem("<team>", LogPanel.levelColors[1], "Current team/spectators");
		channelSelector.insertItem("=Team=", LogPanel.levelColors[3], "Registered team");
		// Changing channel recolours the input, because the same text can be allowed on one
		// channel and filtered on another.
		channelSelector.addItemListener(this);
		
		// Input field stuff
		inputField.addFocusListener(this);
		inputField.setForeground(java.awt.Color.black);
		inputField.setBackground(java.awt.Color.white);
		// The field's action event goes to actionPerformed, which tells it apart from the options
		// button by its source.
		inputField.addActionListener(this);
		inputField.requestFocus();
		
		// Options button
		optionsButton = new ImageButton(null, "Chat options");
		optionsButton.setImages((String) null, null);
		// offImage is rendered from "ChatOn" and onImage from "ChatOff"; updateOptionsIcon chooses
		// between them.
		offImage = IconCache.getInstance().renderIcon("ChatOn", Theme.gradientPaints, 0.75F);
		onImage = IconCache.getInstance().renderIcon("ChatOff", Theme.gradientPaints, 0.75F);
		optionsButton.addActionListener(this);
		// Must come before updateOptionsIcon, which reads the toggles this constructor stores into
		// this panel.
		filterPanel = new FilterPanel(this);
		updateOptionsIcon();
		
		BasePanel panel;
		(panel = new BasePanel(0, 0)).add(channelSelector);
		add("East", panel);
		
		channelSelector.measureText("XXXX<public>");
		addMouseListener(mouseListener);
		addMouseMotionListener(motionListener);
	}
	
	public final void requestInputFocus() {
		inputField.requestFocus();
	}
	
	public final boolean isFilteredOut(MessageType type) {
		// True when the channel's toggle is unselected: GameApplet then drops the line. Types
		// without a toggle always return false, so they always show.
		switch (type) {
			case PUBLIC:
				return !publicBox.isSelected();
			case SPECT:
				return !spectatorBox.isSelected();
			case TEAM:
				return !teamBox.isSelected();
			case MSG:
				return !privateBox.isSelected();
			default:
				return false;
		}
	}
	
	public final void setFilterActive(boolean active) {
		// Passing true deactivates only the public and spectator toggles; the private and team
		// toggles are left untouched.
		publicBox.setActive(!active);
		spectatorBox.setActive(!active);
		updateOptionsIcon();
	}

	public final void setInputText(String string) {
		inputField.setText(string);
	}

	public final void itemStateChanged(java.awt.event.ItemEvent e) {
		updateInputColor();
	}

	public final Container getFilterPanel() {
		return filterPanel;
	}
}
