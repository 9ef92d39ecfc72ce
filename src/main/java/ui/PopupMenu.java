package ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A single shared context menu. getInstance returns null until create has been called.
 */
public final class PopupMenu extends ColumnPanel implements ActionListener {
	private Object target;
	private boolean adminMode;
	private boolean operatorMode;
	private static PopupMenu instance;

	public static PopupMenu getInstance() {
		return instance;
	}

	/**
	 * The menu is rebuilt only when the mode actually changes.
	 */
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
	 * Items are rebuilt from scratch so the header and the admin and operator sections match the
	 * current state.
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

	/**
	 * A header with the target's text is added only while a target is set. Each item's label
	 * doubles as its action command.
	 */
	private void buildItems() {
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
			PopupMenu p = this;
			addSeparator();
			ChoiceItem kick;
			p.add(kick = new ChoiceItem(p, "kick"));
			kick.addActionListener(p);
			ChoiceItem ban;
			p.add(ban = new ChoiceItem(p, "ban"));
			ban.addActionListener(p);
			p.addSeparator();
			ChoiceItem makeAdmin;
			p.add(makeAdmin = new ChoiceItem(p, "make admin"));
			makeAdmin.setArgument("admin");
			makeAdmin.addActionListener(p);
		}
		if (operatorMode) {
			PopupMenu p = this;
			addSeparator();
			ChoiceItem mute;
			p.add(mute = new ChoiceItem(p, "/mute"));
			mute.addActionListener(p);
			ChoiceItem unmute;
			p.add(unmute = new ChoiceItem(p, "unmute"));
			unmute.addActionListener(p);
			ChoiceItem go;
			p.add(go = new ChoiceItem(p, "go"));
			go.addActionListener(p);
		}
	}

	/**
	 * The target is stored before rebuild so the new header shows it.
	 */
	public final void show(Component relativeTo, int parentX, int parentY,
			int offsetX, int offsetY, Object target) {
		System.out.println("popup " + target);
		this.target = target;
		rebuild();
		handler.showPopupAt(this, relativeTo, parentX, parentY, offsetX, offsetY, this);
	}

	/**
	 * Does nothing without a target or with an empty command.
	 */
	public final void actionPerformed(ActionEvent event) {
		PopupMenu p = this;
		if (p.target == null) {
			return;
		}
		if ((event.getActionCommand() == null) || (event.getActionCommand().length() <= 0)) {
			return;
		}
		String name;
		// The name comes from a String target or an IconItem's text. Any other target gives an
		// empty name.
		if (p.target instanceof String) {
			name = (String) p.target;
		} else if (p.target instanceof IconItem) {
			name = ((IconItem) p.target).text;
		} else {
			name = "";
		}
		// Commands starting with "/" are put into the input line, others are sent directly.
		if (event.getActionCommand().startsWith("/")) {
			p.handler.setChatInput(event.getActionCommand() + " " + name + " ");
		} else {
			p.handler.send(0, "/" + event.getActionCommand() + " " + name);
		}
		// The menu is removed after every command it handles.
		p.handler.hidePopup(p);
	}
}
