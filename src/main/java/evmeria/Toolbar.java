/*
 * Builds the four toolbar buttons from 20-pixel tiles of tools.png and registers them as click
 * handlers on the sprite area. Columns 2 to 6 of the sheet become the shared icon sets that
 * SwapButton and PullButton later swap into their slots. Columns 0 and 1 are cut straight into the
 * zoom buttons. The toggled and pending flags are read and changed by SwapButton, and both start
 * false.
 */
package evmeria;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import ui.GameClient;
import ui.IconCache;
import ui.LazyImage;

public final class Toolbar {
    ToolbarButton[] buttons;
    GameClient app;
    Image[] icons;
    Image[] hoverIcons;
    Image[] altIcons;
    Image[] altHoverIcons;
    Image[] pressIcons;
    boolean toggled;
    boolean pending;
    
    // cuts one 20x20 tile out of the tool sheet
    private static Image cropIcon(final Image image, final int column, final int row, final int size) {
        final int tile = 20;
        final BufferedImage icon = SpriteArea.createBuffer(tile, tile, Transparency.TRANSLUCENT);
        final Graphics graphics = icon.getGraphics();
        // The tile at column 2, row 1 is copied from x 40..60, y 20..40 unscaled into a 20x20
        // translucent buffer; the size argument has no effect on it.
        graphics.drawImage(image, 0, 0, tile, tile, column * tile, row * tile, column * tile + tile, row * tile + tile, null);
        graphics.dispose();
        return icon;
    }
    
    public Toolbar(final GameClient gameClient, final SpriteArea spriteArea) {
        super();
        final Image image = LazyImage.getDefault("tools.png").getImage();
        this.app = gameClient;
        final Color white = Color.white;
        // Column 6 becomes icons, the set PullButton shows while pulled.
        int iconCol = 6;
        int first = 0;
        final Image iconImage = cropIcon(image, iconCol, first, 20);
        // Every set is {row 0 tile, row 1 tile, glow of row 0 tile}, which ToolbarButton reads as
        // normal, hover and pressed.
        this.icons = new Image[] { iconImage, cropIcon(image, iconCol, 1, 20), null };
        this.icons[2] = IconCache.createGlow(iconImage, white, 6);
        // Column 5 becomes hoverIcons, PullButton's starting set and the one it shows when not
        // pulled.
        int hoverCol = 5;
        final Image hoverImage = cropIcon(image, hoverCol, first, 20);
        this.hoverIcons = new Image[] { hoverImage, cropIcon(image, hoverCol, 1, 20), null };
        this.hoverIcons[2] = IconCache.createGlow(hoverImage, white, 6);
        int altCol = 3;
        final Image altImage = cropIcon(image, altCol, first, 20);
        this.altIcons = new Image[] { altImage, cropIcon(image, altCol, 1, 20), null };
        this.altIcons[2] = IconCache.createGlow(altImage, white, 6);
        // Column 2 becomes altHoverIcons, SwapButton's starting set and the one it restores when a
        // pending swap is cancelled.
        int altHoverCol = 2;
        final Image altHoverImage = cropIcon(image, altHoverCol, first, 20);
        this.altHoverIcons = new Image[] { altHoverImage, cropIcon(image, altHoverCol, 1, 20), null };
        this.altHoverIcons[2] = IconCache.createGlow(altHoverImage, white, 6);
        // Column 4 becomes pressIcons, which SwapButton shows while a swap is pending or after
        // sending "u".
        int pressCol = 4;
        final Image pressImage = cropIcon(image, pressCol, first, 20);
        this.pressIcons = new Image[] { pressImage, cropIcon(image, pressCol, 1, 20), null };
        this.pressIcons[2] = IconCache.createGlow(pressImage, white, 6);
        // Slots: 0 ZoomOutButton, 1 ZoomInButton, 2 SwapButton (via altHoverCol = 2), 3 PullButton
        // (via altCol = 3). SwapButton and PullButton change buttons[2] and buttons[3] directly,
        // so these indices must stay aligned.
        this.buttons = new ToolbarButton[4];
        final int buttonLen = 20;
        final Image firstImage = cropIcon(image, first, first, buttonLen);
        final ZoomOutButton zoomOutButton = new ZoomOutButton(this, buttonLen, buttonLen, firstImage, cropIcon(image, first, 1, buttonLen), IconCache.createGlow(firstImage, white, 6));
        this.buttons[first] = zoomOutButton;
        final int second = 1;
        final Image secondImage = cropIcon(image, second, first, 20);
        this.buttons[second] = new ZoomInButton(this, 20, 20, cropIcon(image, second, first, 20), cropIcon(image, second, 1, 20), IconCache.createGlow(secondImage, white, 6));
        this.buttons[altHoverCol] = new SwapButton(this, 20, 20, this.altHoverIcons);
        this.buttons[altCol] = new PullButton(this, 20, 20, this.hoverIcons);
        final ToolbarButton[] buttons = this.buttons;
        // Buttons are registered in slot order 0 to 3. Their bounds still sit at 0,0, as nothing
        // in this constructor moves them.
        for (int length = buttons.length, i = first; i < length; ++i) {
            final ToolbarButton button = buttons[i];
            spriteArea.clickHandlers.add(button);
        }
    }
}
