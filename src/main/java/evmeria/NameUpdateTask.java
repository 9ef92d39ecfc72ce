package evmeria;

/**
 * Swing work queued to set the lobby's text labels from three strings captured at construction.
 */
final class NameUpdateTask implements Runnable {
    private Lobby lobby;
    private final String leftName;
    private final String rightName;
    private final String periodText;

    NameUpdateTask(Lobby lobby, String leftName, String rightName, String periodText) {
        this.lobby = lobby;
        this.leftName = leftName;
        this.rightName = rightName;
        this.periodText = periodText;
    }

    /**
     * Writes leftName to titleLabel, rightName to leftInfo and periodText to rightInfo, in that
     * order.
     */
    public final void run() {
        this.lobby.titleLabel.setText(this.leftName);
        this.lobby.leftInfo.setText(this.rightName);
        this.lobby.rightInfo.setText(this.periodText);
    }
}
