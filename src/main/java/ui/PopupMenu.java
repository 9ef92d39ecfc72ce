/*
 * A single shared context menu of chat commands about a user or item: create builds the instance
 * that getInstance returns, and show rebuilds the items for a target and asks the GameClient to
 * display it. Admin and operator modes add extra groups of items. Any change in target or mode
 * goes through rebuild, which clears and recreates the items. A chosen item becomes a chat command
 * for the target.
 */
package ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class PopupMenu extends ColumnPanel implements ActionListener {
	private Object target;
	private boolean adminMode;
	private boolean operatorMode;
	private static PopupMenu instance;

	public static PopupMenu getInstance() {
		return instance;
	}

	public final void setAdminMode(boolean enabled) {
		if (enabled == adminMode) {
			return;
		}
		adminMode = enabled;
		rebuild();
	}

	// Operator items can only be switched on; the argument is ignored.
	public final void setOperatorMode(boolean enabled) {
		if (operatorMode) {
			return;
		}
		operatorMode = true;
		rebuild();
	}

	/**
	 * removeAll comes first; without it each rebuild would append a second copy of the items.
	 */
	private void rebuild() {
		removeAll();
		buildItems();
	}

	private GameClient handler;

	public static void create(GameClient game) {
		instance = new PopupMenu(game);
	}

	private PopupMenu(GameClient game) {
		this.handler = game;
		buildItems();
		setBackground(Theme.getInstance().baseColor.brighter());
	}

	private void buildItems() {
		// A header with the target's text heads the menu when a target is set.
		if (target != null) {
			add(new TextImageLabel(target.toString()));
			addSeparator();
		}
		ChoiceItem whois;
		add(whois = new ChoiceItem(this, "whois"));
		whois.addActionListener(this);
		ChoiceItem ignore;
		add(ignore = new ChoiceItem(this, "ignore"));
		ignore.addActionListener(this);
		ChoiceItem unignore;
		add(unignore = new ChoiceItem(this, "unignore"));
		unignore.addActionListener(this);
		ChoiceItem msg;
		add(msg = new ChoiceItem(this, "/msg"));
		msg.addActionListener(this);
		if (adminMode) {
			addSeparator();
			ChoiceItem kick;
			add(kick = new ChoiceItem(this, "kick"));
			kick.addActionListener(this);
			ChoiceItem ban;
			add(ban = new ChoiceItem(this, "ban"));
			ban.addActionListener(this);
			addSeparator();
			ChoiceItem makeAdmin;
			add(makeAdmin = new ChoiceItem(this, "make admin"));
			makeAdmin.setArgument("admin");
			makeAdmin.addActionListener(this);
		}
		if (operatorMode) {
			addSeparator();
			ChoiceItem mute;
			add(mute = new ChoiceItem(this, "/mute"));
			mute.addActionListener(this);
			ChoiceItem unmute;
			add(unmute = new ChoiceItem(this, "unmute"));
			unmute.addActionListener(this);
			ChoiceItem go;
			add(go = new ChoiceItem(this, "go"));
			go.addActionListener(this);
		}
	}

	public final void show(Component relativeTo, int parentX, int parentY,
			int offsetX, int offsetY, Object target) {
		System.out.println("popup " + target);
		this.target = target;
		rebuild();
		handler.showPopupAt(this, relativeTo, parentX, parentY, offsetX, offsetY, this);
	}

	/**
	 * Does nothing without a target or without a command; the name comes from a String target or
	 * an IconItem's text, otherwise it is empty. For example, choosing /msg on target player1
	 * fills the chat input with "/msg player1 ", while kick sends "/kick player1" with first
	 * argument 0.
	 */
	public final void actionPerformed(ActionEvent event) {
		if (target == null) {
			return;
		}
		if ((event.getActionCommand() == null) || (event.getActionCommand().length() <= 0)) {
			return;
		}
		String name;
		if (target instanceof String) {
			name = (String) target;
		} else if (target instanceof IconItem) {
			name = ((IconItem) target).text;
		} else {
			name = "";
		}
		// Commands starting with "/" are put into the input line, others are sent directly.
		if (event.getActionCommand().startsWith("/")) {
			handler.setChatInput(event.getActionCommand() + " " + name + " ");
		} else {
			handler.send(0, "/" + event.getActionCommand() + " " + name);
		}
		handler.hidePopup(this);
	}
}
