package evmeria;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import ui.BasePanel;

/**
 * The Class MapPanel.
 */
public final class MapPanel extends BasePanel {
	
    /** The model. */
    private SpriteRenderer model;
    
    /** The mode. */
    private int mode;
    
    /** Dimension of this panel. */
    private Dimension size;
    
    /**
     * Instantiates a new map panel.
     *
     * @param ps the ps
     * @param mode the mode
     */
    public MapPanel(final PlayerSprites ps, final int mode) {
        this.mode = mode;
        this.setBackground(new Color(0xdcdeff));
        // The same fixed 48x48 size is reported as both minimum and preferred size.
        this.size = new Dimension(48, 48);
        this.model = new SpriteRenderer(ps);
        this.refresh();
    }
    
    /**
     * Refresh.
     */
    public final void refresh() {
        // Poses the model with fixed values and this panel's mode, then repaints.
        this.model.update(0.0f, 0.0f, 12.0f, 0.0f, 0.0f, 0.0f, 0.0f, -10.0f, mode);
        this.repaint();
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#update(java.awt.Graphics)
     */
    @Override
    public final void update(final Graphics g) {
        // Clears to the background color first, because paint draws over the panel without
        // clearing it.
        g.setColor(this.getBackground());
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        paint(g);
    }
    
    /* (non-Javadoc)
     * @see java.awt.Container#paint(java.awt.Graphics)
     */
    @Override
    public final void paint(final Graphics g) {
    	model.buildSprites();
        // Centers the images: each offset is half of how much the images exceed the panel, e.g. a
        // 64 px image in a 48 px panel draws at -8.
        final int w = (model.frontImage.getWidth(null) - getWidth()) / 2, h = (model.frontImage.getHeight(null) - getHeight()) / 2;
        g.drawImage(model.bodyImage, -w, -h, null);
        g.drawImage(model.frontImage, -w, -h, null);
    }
    
    @Override
    public final Dimension getMinimumSize() {
        return this.size;
    }

    @Override
    public final Dimension getPreferredSize() {
        return this.size;
    }
}
