package evmeria;

/**
 * Pointer callbacks with the event's x and y. ToolbarButton tests them against its own bounds.
 */
public interface PointerListener {
    void press(final int x, final int y);
    
    void release(final int x, final int y);
    
    void hover(final int x, final int y);
}
