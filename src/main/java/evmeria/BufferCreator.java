package evmeria;

final class BufferCreator implements Runnable {
    private SpriteArea area;
    
    BufferCreator(final SpriteArea area) {
        super();
        this.area = area;
    }
    
    /**
     * createBufferStrategy throws IllegalStateException unless the area is displayable. Two
     * buffers are used, and renderStarter is cleared afterwards.
     */
    @Override
    public final void run() {
        this.area.createBufferStrategy(2);
        this.area.buffers = this.area.getBufferStrategy();
        this.area.renderStarter = null;
    }
}
