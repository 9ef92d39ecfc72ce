package ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentListener;
import java.awt.event.MouseMotionListener;

/**
 * Chat view: a spacer on the left, the message log in the centre and the user list on the right.
 * Messages go into the log's ring of 100 entries; users are listed by name under their id.
 */
public final class ChatPanel extends BasePanel {
	private LogPanel log;
	private ScrollList users;
	private BasePanel spacer;

	public ChatPanel(Font font, MouseMotionListener motionListener, ComponentListener resizeListener, LogPanel log) {
		this.log = log;
		setFont(font);
		setLayout(new BorderLayout());
		spacer = new BasePanel();
		spacer.setPreferredSize(new Dimension(0, 0));
		add("West", spacer);
		add("Center", log);
		users = new ScrollList();
		add("East", users);
		users.addMouseMotionListener(motionListener);
		// Popups are placed by absolute position, so the listener hears when the split moves
		// this pane.
		addComponentListener(resizeListener);
	}

	public final void setSpacerWidth(int width) {
		spacer.setPreferredSize(new Dimension(width, 0));
		spacer.invalidate();
		validate();
	}

	/**
	 * A name added again for the same id replaces the old one.
	 */
	public final void addUser(String name, short id) {
		users.addEntry(name, Integer.valueOf(id));
	}

	public final void removeUser(short id) {
		users.removeEntry(Integer.valueOf(id));
	}

	public final void clearUsers() {
		users.clear();
	}

	/**
	 * The message takes the slot after the newest one, overwriting the oldest entry once the ring
	 * is full. The view moves with it, so a log scrolled to the bottom keeps showing the newest
	 * line.
	 */
	public final void addMessage(ChatMessage message) {
		LogScroller scroll = log.scroll;
		synchronized (log) {
			scroll.base = (scroll.base + 1) % 100;
			scroll.offset = (scroll.offset + 1) % 100;
			scroll.entries[scroll.base] = message;
			log.dirty = true;
		}
		scroll.canvas.repaint();
	}

	public final LogPanel getHistory() {
		return log;
	}
}
