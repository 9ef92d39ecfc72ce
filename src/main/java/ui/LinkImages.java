package ui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The Class LinkImages.
 */
public final class LinkImages {
    
    /** The hover image. */
    Image hoverImage;
    
    /** The pressed image. */
    Image pressedImage;
    
    /** The bounds. */
    Rectangle bounds;
    
    /**
     * Instantiates a new link images.
     *
     * @param panel the panel
     * @param text the text
     * @param link the link
     * @param x the x
     * @param y the y
     * @param width the width
     * @param height the height
     * @param ctx the ctx
     */
    @SuppressWarnings({ "unchecked" })
    public LinkImages(final HtmlPanel panel, final String text, final Element link, final int x, final int y, final int width, final int height, final FontRenderContext ctx) {
        // Renders the link text twice, in the a:hover and a:pressed styles from
        // HtmlPanel.tagStyles, so a state change is a single image draw. bounds keeps the link's
        // position in the panel.
        this.bounds = new Rectangle(x, y, width, height);
        final String href = link.getAttribute("href");
        final String css = link.getAttribute("onClick");
        final TextLayout render = new TextLayout(text, (Map<TextAttribute, ?>) HtmlPanel.tagStyles.get("a:hover"), ctx);
        // TYPE_INT_RGB has no alpha, so the panel background is filled first.
        this.hoverImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g2d = (Graphics2D)this.hoverImage.getGraphics();
        g2d.setColor(panel.getBackground());
        g2d.fillRect(0, 0, width, height);
        // Drawing at the ascent puts the top of the text at the image's top edge.
        render.draw(g2d, 0.0f, render.getAscent());
        g2d.dispose();
        final TextLayout pressedRender = new TextLayout(text, (Map<TextAttribute, ?>)HtmlPanel.tagStyles.get("a:pressed"), ctx);
        this.pressedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g2dp = (Graphics2D)this.pressedImage.getGraphics();
        g2dp.setColor(panel.getBackground());
        g2dp.fillRect(0, 0, width, height);
        pressedRender.draw(g2dp, 0.0f, pressedRender.getAscent());
        g2dp.dispose();
    }
}
