/*
 * Shows connection status and UDP error counts in two labels; setStatus and setPing write the same
 * label, so the later call wins.
 */
package ui;

import java.awt.Color;
import java.awt.Font;

public final class StatusPanel extends BasePanel {
	private TextImageLabel statusLabel = new TextImageLabel("connecting", 1);
	private TextImageLabel udpLabel = new TextImageLabel("-------", 1);

	public StatusPanel(GameClient game, Font font) {
		statusLabel.setFont(font);
		udpLabel.setFont(font);
		add(statusLabel);
		add(udpLabel);
		statusLabel.updateTextWidth();
		udpLabel.updateTextWidth();
	}

	/**
	 * A count of zero or less blanks the label; otherwise the count is shown, red when
	 * networkError is set.
	 */
	public final void setUdpStatus(int errorCount, boolean networkError) {
		if (errorCount <= 0) {
			udpLabel.setText("");
		} else {
			udpLabel.setText("UDP: " + errorCount);
			udpLabel.setForeground(networkError ? Color.red : getForeground());
			udpLabel.repaint();
		}
	}

	public final void setStatus(String statusText) {
		if (statusLabel != null) {
			statusLabel.setText(statusText);
		}
	}

	public final void setPing(int pingMs) {
		statusLabel.setText("Ping: " + pingMs);
	}
}
