package evmeria;

/**
 * The Class FeedRefreshThread.
 */
final class FeedRefreshThread extends Thread
{
    private NewsPanel owner;

    /**
     * Instantiates a new feed refresh thread.
     *
     * @param owner the panel to update
     */
    FeedRefreshThread (final NewsPanel owner)
    {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run()
    {
        // Clears the in-progress flag, then fetches. loadFeed is synchronized, so overlapping
        // fetches run one after another.
        this.owner.fetching = false;
        this.owner.loadFeed();
    }
}
