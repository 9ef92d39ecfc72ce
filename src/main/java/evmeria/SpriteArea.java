/*
 * Renders a zoomable, camera-following game view on an AWT Canvas by active rendering:
 * updateAndPaint is called with a time in milliseconds, advances the sprites, the puck and the
 * camera, then draws into a BufferStrategy whose creation it first schedules on the event thread,
 * while paint and update draw nothing. Layers are drawn in a fixed order: background and
 * reflection tiles, then puck and sprite bodies in world units scaled by zoom, then labels, goals
 * and HUD in screen pixels. setZoom, setImage and setBackdrops keep the zoom, the prescaled images
 * guarded by imageLock and the camera bounds consistent, while setSprites and refreshIcons rebuild
 * the bench icon strips whose positions the labels reuse. Mouse events go to the registered
 * PointerListener handlers in component pixels, and toWorld converts points into the view's world
 * space.
 */
package evmeria;

import java.awt.AlphaComposite;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import ui.AppletHost;
import ui.GameClient;
import ui.LogPanel;
import ui.ScoreBar;
import ui.StateListener;
import ui.Theme;

public final class SpriteArea extends Canvas implements StateListener, ComponentListener, MouseListener, MouseMotionListener, ImageSource {
    /**
     * Sprite objects shown in the view; may be null until setSprites, and every reader takes a
     * snapshot through copySprites while synchronized on the list itself.
     */
    private List sprites;
    /**
     * PointerListener entries that receive press, release and hover calls in component pixels;
     * null entries are skipped.
     */
    List clickHandlers = new ArrayList();
    boolean showLabels = true;
    /**
     * Puck position in world units; the camera and the drawing both centre on the same origin as
     * the sprites.
     */
    double puckX;
    double puckY;
    /**
     * Puck height; drawPuck and the shadow offset derive from it, and 150 is the threshold for
     * drawing the puck above the sprites.
     */
    double puckHeight;
    /**
     * Puck velocity in world units per second, integrated and slowed by a constant 30 units per
     * second squared in updateAndPaint.
     */
    double puckVelX;
    double puckVelY;
    private Image background;
    private Image leftGoal;
    private Image rightGoal;
    private Image indicatorImage1;
    private Image indicatorImage2;
    private Image indicatorImage3;
    /**
     * Prescaled copies, built only while scale is below 200 and replaced under imageLock; when
     * null the draw methods scale the originals every frame instead.
     */
    private Image scaledBackground;
    private Image scaledLeftGoal;
    private Image scaledRightGoal;
    private Toolkit toolkit;
    /**
     * World position of a small green mark; -1 in markX turns the mark off.
     */
    int markX = -1;
    int markY = -1;
    /**
     * Frames counted by updateAndPaint and read then reset by takeRepaintCount.
     */
    private int frameCount = 0;
    Rectangle headerBounds;
    private AppletHost host;
    /**
     * Position of a circle that bounces inside a square of plus and minus 200 world units while
     * swayActive is set.
     */
    private float swayX = 50.0F;
    private float swayY = 100.0F;
    private boolean paused = false;
    private double scaleFactor = 1.0D;
    /**
     * A non-null title switches updateAndPaint from the game scene to the loading screen and stops
     * the simulation step.
     */
    private String loadingTitle = null;
    private String loadingSubtitle = null;
    /**
     * Millisecond stamp from System.nanoTime set by setLoadingText; the loading bars grow over the
     * first second after it.
     */
    private long loadingStart = 0L;
    /**
     * Puck dot size for drawDot: 1 gives a 4 pixel dot, 2 a 3 pixel dot and any other value 5
     * pixels.
     */
    int dotSize = 1;
    boolean showPuckHalo = true;
    /**
     * Each indicator mask uses bit 1 and bit 2 to show its image at one or both of a pair of
     * positions below the view.
     */
    int indicatorMask1 = 0;
    int indicatorMask2 = 0;
    int indicatorMask3 = 0;
    /**
     * Selects the single-frame icon drawing in buildIcons instead of the two-layer one.
     */
    static boolean legacyRendering = false;
    boolean swayActive = false;
    /**
     * Screen configuration fetched lazily by createBuffer and shared by every instance.
     */
    private static GraphicsConfiguration graphicsConfig;
    /**
     * Up to three popups stacked 40 pixels apart below the centre; slots are created on first use.
     */
    private OutlinedTextBanner[] popups = new OutlinedTextBanner[3];
    /**
     * When set, createBuffer downgrades TRANSLUCENT buffers to BITMASK unless the caller asks to
     * keep them.
     */
    static boolean disableTranslucency = false;
    /**
     * Zoom in percent; zoom is always scale divided by 100.
     */
    private int scale = 100;
    /**
     * Guards the scaled background and goal images between rebuildScaledImages and the draw
     * methods.
     */
    private Object imageLock = new Object();
    /**
     * Shared result object of toWorld; each call overwrites it, so callers that keep a point must
     * copy it.
     */
    private Point2D.Double worldPoint = new Point2D.Double();
    private boolean highlightOwn;
    /**
     * Unzoomed view of 800 by 430 world units, used for the preferred size and by fitToWindow.
     */
    private Dimension baseSize;
    private Image team1Icons;
    private Image team2Icons;
    private Image team1DeadIcons;
    private Image team2DeadIcons;
    private GameClient gameClient;
    Toolbar toolbar;
    /**
     * Page-flipping strategy made by the BufferCreator scheduled in updateAndPaint; an exception
     * while drawing sets it back to null, after which frames are skipped.
     */
    BufferStrategy buffers;
    private Image reflectionImage;
    private Image redLightImage;
    private Image greenLightImage;
    private double zoom = 1.0D;
    /**
     * Zoom last requested absolutely; scaleBias is the user's relative offset from it, added back
     * on every absolute request.
     */
    private int baseScale = 1;
    int scaleBias = 0;
    public double puckSpeed;
    /**
     * Radius of the highlight circles in world units, giving circles 20 units across.
     */
    private int circleRadius = 10;
    /**
     * Fill colours with alpha 40 so the circles stay see-through; only the sway colour is opaque.
     */
    private Color puckHaloColor = new Color(0, 0, 100, 40);
    private Color ownColor = new Color(0, 0, 255, 40);
    private Color lockedColor = new Color(255, 0, 0, 40);
    private Color targetColor = new Color(255, 0, 0, 40);
    private Color swayColor = new Color(180, 0, 0, 255);
    /**
     * Sway velocities in world units per second; stepSway flips their sign at each wall.
     */
    private float swaySpeedX = 50.0F;
    private float swaySpeedY = 31.0F;
    /**
     * Time of the previous simulation step, in the same milliseconds as updateAndPaint's time.
     */
    private double lastTime = 0.0D;
    Runnable renderStarter;
    public static boolean smoothStick;
    /**
     * Turns on bilinear scaling and antialiasing for the world layers.
     */
    boolean smoothing;
    /**
     * Fill used wherever the background image does not cover the canvas.
     */
    private Color backgroundColor = new Color(0, 23, 44);
    private LogPanel logPanel;
    private ScoreBar scoreBar;
    /**
     * Reused rectangle for the containment test of each reflection tile.
     */
    private Rectangle2D tileBounds = new Rectangle2D.Float();
    /**
     * Rounded rectangle in the half-scale units used while drawing tiles, so it spans 745 by 370
     * world units; tiles are clipped to it or tested against it.
     */
    private Shape rinkShape = new RoundRectangle2D.Float(-745.0F, -370.0F,
        1490.0F, 740.0F, 360.0F, 360.0F);
    /**
     * Camera centre in world units; clampViewport is the only place that writes it after
     * construction.
     */
    private double cameraX = 0.0D;
    private double cameraY = 0.0D;
    /**
     * Pixel size of the background image; the image is drawn at half scale, so its world size is
     * half of these.
     */
    private int backgroundWidth = 1;
    private int backgroundHeight = 1;
    private int scaledWidth = 1;
    private int scaledHeight = 1;
    /**
     * Power gauge value; values above 1 show the gauge, which is full at 300 and changes colour
     * above 100 and 250.
     */
    int powerLevel = 0;
    /**
     * Two small meters drawn as red bars of 15 pixels per unit, so 10 fills the 150 pixel frame.
     */
    private int meter1 = 0;
    int powerState;
    private int meter2;
    long powerStart;
    /**
     * showTiles draws the reflection tiles; exactTiles draws only tiles wholly inside rinkShape
     * instead of clipping to it.
     */
    protected boolean showTiles;
    protected boolean exactTiles;
    /**
     * Mode 1 makes the camera follow the puck five times faster and hides the side light images;
     * modes 2 and 3 turn one of the two lights red.
     */
    int mode;
    /**
     * Start time of the current mode; the light images fade in at 0.005 alpha per millisecond,
     * reaching full in 200 ms.
     */
    long modeStart;
    /**
     * When set, setImage on a new size and every resize refit the zoom to the window.
     */
    private boolean autoFit = true;

    static {
        smoothStick = true;
    }

    /**
     * A null text hides every popup. Otherwise the first empty slot is filled (with a new banner
     * and font) or the first hidden one reused; when all three are visible slot 0 is overwritten.
     * Duration is in tenths of a second, so 30 gives remaining 3000 ms, and slot 2 sits 60 pixels
     * lower than slot 0.
     */
    public final void showPopup(String text, long duration) {
        if (text == null) {
            for (int i = 0; i < this.popups.length; i++) {
                if (this.popups[i] != null) {
                    this.popups[i].visible = false;
                }
            }
            return;
        }

        OutlinedTextBanner popup = this.popups[0];
        int slot = 0;
        for (int i = 0; i < this.popups.length; i++) {
            if (this.popups[i] == null) {
                this.popups[i] = new OutlinedTextBanner();
                popup = this.popups[i];
                popup.font = Theme.extraFont.deriveFont(Font.BOLD, 28.0F);
                slot = i;
                break;
            }
            if (!this.popups[i].visible) {
                popup = this.popups[i];
                slot = i;
                break;
            }
        }

        popup.setPosition(this.getWidth() / 2, this.getHeight() / 2 - 20 + slot * 40);
        popup.text = text;
        popup.remaining = duration * 100L;
        popup.elapsed = 0L;
        popup.alpha = 1.0F;
        popup.progress = 0.0F;
        popup.startTime = System.currentTimeMillis();
        popup.visible = true;
        popup.renderText();
        popup.visible = true;
    }

    /**
     * Fades out once remaining drops below fadeOutDuration (remaining 500 of 1000 gives alpha 0.5)
     * and hides it once remaining is negative; until then progress grows from 0 to 1 over
     * growDuration.
     */
    public final void advancePopups(double time, double dt) {
        // Each visible popup is advanced by the wall clock since its own last step, not by the
        // time arguments.
        OutlinedTextBanner[] list = this.popups;
        int count = list.length;

        for (int i = 0; i < count; ++i) {
            OutlinedTextBanner popup;
            if ((popup = list[i]) != null && popup.visible) {
                if (popup.remaining >= 0L) {
                    // Moving startTime forward by the measured delta means the next call counts
                    // only the interval since this one.
                    long delta = System.currentTimeMillis() - popup.startTime;
                    popup.startTime += delta;
                    popup.remaining -= delta;
                    popup.elapsed += delta;
                    // Fading takes priority over growing, so a popup whose remaining time is
                    // already under fadeOutDuration skips the grow stage.
                    if (popup.remaining < popup.fadeOutDuration) {
                        if (popup.remaining < 0L) {
                            popup.alpha = 0.0F;
                            popup.visible = false;
                        } else {
                            popup.alpha = (float) popup.remaining / popup.fadeOutDuration;
                        }
                    } else if (popup.elapsed < popup.growDuration) {
                        popup.progress = (float) popup.elapsed / popup.growDuration;
                    } else {
                        popup.progress = 1.0F;
                    }
                }
            }
        }
    }

    /**
     * Transparency is a java.awt.Transparency value, e.g. 1 OPAQUE or 3 TRANSLUCENT.
     */
    public static BufferedImage createBuffer(int width, int height,
            int transparency) {
        // Delegates with keepTranslucency false, so disableTranslucency applies.
        return createBuffer(width, height, transparency, false);
    }

    /**
     * The screen configuration is looked up once and kept statically. TRANSLUCENT is
     * swapped for BITMASK when disableTranslucency is set, unless keepTranslucency is passed.
     */
    public static BufferedImage createBuffer(int width, int height,
            int transparency, boolean keepTranslucency) {
        // Looked up on the first request and reused for every later buffer.
        if (graphicsConfig == null) {
            graphicsConfig = GraphicsEnvironment
                .getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration();
        }

        if (!keepTranslucency
            && disableTranslucency
            && transparency == Transparency.TRANSLUCENT) {
            transparency = Transparency.BITMASK;
        }

        return graphicsConfig.createCompatibleImage(width, height,
            transparency);
    }

    /**
     * Below scale 200 builds bilinear copies at scale/200 of the image pixel size, which is the
     * on-screen size of an image drawn at half scale and zoom scale/100; a 1600 by 860 background
     * at scale 150 becomes 1200 by 645. From 200 upwards the copies are flushed and dropped, and
     * the draw methods scale the originals per frame.
     */
    private void rebuildScaledImages() {
        if (this.scale < 200) {
            this.scaledWidth = this.backgroundWidth * this.scale / 200;
            this.scaledHeight = this.backgroundHeight * this.scale / 200;
            synchronized (this.imageLock) {
                if (this.background != null) {
                    Image image;
                    // The old buffer is reused when its size already matches; otherwise a new one
                    // is drawn first and the old one flushed only after the replacement is ready.
                    if (this.scaledBackground != null
                        && this.scaledWidth == this.scaledBackground.getWidth(null)
                        && this.scaledHeight == this.scaledBackground.getHeight(null)) {
                        image = this.scaledBackground;
                    } else {
                        image = createBuffer(this.scaledWidth, this.scaledHeight, Transparency.OPAQUE, false);
                    }

                    Graphics2D graphics;
                    (graphics = (Graphics2D) image.getGraphics())
                        .setRenderingHint(
                            RenderingHints.KEY_INTERPOLATION,
                            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    graphics.drawImage(this.background, 0, 0, this.scaledWidth, this.scaledHeight,
                        0, 0, this.backgroundWidth, this.backgroundHeight, null);
                    graphics.dispose();
                    if (this.scaledBackground != null && this.scaledBackground != image) {
                        this.scaledBackground.flush();
                    }

                    this.scaledBackground = image;
                }

                // Both goal copies are reallocated on every call and sized from the left goal's
                // dimensions.
                if (this.leftGoal != null) {
                    int width = this.leftGoal.getWidth(null) * this.scale / 200;
                    int height = this.leftGoal.getHeight(null) * this.scale / 200;
                    this.scaledLeftGoal = createBuffer(width, height, Transparency.TRANSLUCENT, false);
                    this.scaledRightGoal = createBuffer(width, height, Transparency.TRANSLUCENT, false);
                    Graphics2D leftGraphics;
                    (leftGraphics = (Graphics2D) this.scaledLeftGoal.getGraphics())
                        .setRenderingHint(
                            RenderingHints.KEY_INTERPOLATION,
                            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    leftGraphics.drawImage(this.leftGoal, 0, 0, width, height, 0, 0,
                        this.leftGoal.getWidth(null),
                        this.leftGoal.getHeight(null), null);
                    leftGraphics.dispose();
                    Graphics2D rightGraphics;
                    (rightGraphics = (Graphics2D) this.scaledRightGoal.getGraphics())
                        .setRenderingHint(
                            RenderingHints.KEY_INTERPOLATION,
                            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    rightGraphics.drawImage(this.rightGoal, 0, 0, width, height, 0, 0,
                        this.leftGoal.getWidth(null),
                        this.leftGoal.getHeight(null), null);
                    rightGraphics.dispose();
                }
            }
            return;
        }

        if (this.scaledBackground != null) {
            this.scaledBackground.flush();
        }

        this.scaledBackground = null;
        if (this.scaledLeftGoal != null) {
            this.scaledLeftGoal.flush();
        }

        this.scaledLeftGoal = null;
        if (this.scaledRightGoal != null) {
            this.scaledRightGoal.flush();
        }

        this.scaledRightGoal = null;
    }

    /**
     * Converts a mouse event to world coordinates offset by 400 and 215, the same space
     * findNearestSprite expects; on an 800 by 430 canvas at zoom 1 with the camera at 0, a click
     * in the centre gives (400, 215).
     */
    public final Point2D.Double toWorld(MouseEvent event) {
        return this.toWorld((Component) event.getSource(), event.getPoint());
    }

    private Point2D.Double toWorld(Component component, Point point) {
        // When the canvas is hidden or a screen location cannot be read, the previous result is
        // returned unchanged.
        if (!this.isShowing()) {
            return this.worldPoint;
        }
        Point componentLocation;
        Point ownLocation;
        Dimension size;
        try {
            componentLocation = component.getLocationOnScreen();
            ownLocation = this.getLocationOnScreen();
            size = this.getSize();
        } catch (IllegalComponentStateException e) {
            return this.worldPoint;
        }
        // Screen locations make the conversion work for events whose source is another component;
        // the offset is measured from the canvas centre.
        double dx = -size.width / 2 - ownLocation.x + componentLocation.x + point.x;
        double dy = -size.height / 2 - ownLocation.y + componentLocation.y + point.y;
        this.worldPoint.setLocation(dx / this.zoom + this.cameraX + 400.0D,
            dy / this.zoom + this.cameraY + 215.0D);
        return this.worldPoint;
    }

    public final void setHighlightOwn(boolean highlightOwn) {
        this.highlightOwn = highlightOwn;
    }

    /**
     * Registers the canvas as its own mouse, motion and component listener and uses a crosshair
     * cursor; width and height play no part in the size, which comes from the fixed 800 by 430
     * base and the zoom.
     */
    public SpriteArea(AppletHost host,
                      int width, int height, GameClient gameClient,
                      ScoreBar scoreBar, LogPanel logPanel) {
        this.gameClient = gameClient;
        this.logPanel = logPanel;
        this.scoreBar = scoreBar;
        this.host = host;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addComponentListener(this);
        this.toolbar = new Toolbar(gameClient, this);
        this.baseSize = new Dimension(800, 430);
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        this.toolkit = Toolkit.getDefaultToolkit();

        this.headerBounds = new Rectangle(214, 0, 372, 23);
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(100, 100);
    }

    @Override
    public final Dimension getMaximumSize() {
        // The unzoomed view times zoom, so zoom 1.5 asks for 1200 by 645 pixels.
        return new Dimension((int) ((double) this.baseSize.width * this.zoom),
            (int) ((double) this.baseSize.height * this.zoom));
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension((int) ((double) this.baseSize.width * this.zoom),
            (int) ((double) this.baseSize.height * this.zoom));
    }

    /**
     * Stores the goal, indicator, tile and light images and rebuilds the scaled goals;
     * updateAndPaint uses the tile and light images without null checks once a background is set
     * and showTiles is on.
     */
    public final void setBackdrops(Image leftGoal, Image rightGoal,
                                   Image indicatorImage1, Image indicatorImage2,
                                   Image indicatorImage3, Image reflectionImage,
                                   Image redLightImage, Image greenLightImage) {
        this.leftGoal = leftGoal;
        this.rightGoal = rightGoal;
        this.indicatorImage1 = indicatorImage1;
        this.indicatorImage2 = indicatorImage2;
        this.indicatorImage3 = indicatorImage3;
        this.reflectionImage = reflectionImage;
        this.redLightImage = redLightImage;
        this.greenLightImage = greenLightImage;
        this.rebuildScaledImages();
    }

    /**
     * Clamps the request to 50..300. A relative request records its difference from baseScale as
     * scaleBias; an absolute one records baseScale and adds the bias back. With baseScale 100,
     * zoomIn gives 110 and bias 10, and a later fit to 130 yields scale 140. The camera is then
     * re-clamped and the icons and scaled images rebuilt for the new zoom.
     */
    public final void setZoom(int newScale, boolean relative) {
        if (newScale < 50) {
            newScale = 50;
        }

        if (newScale > 300) {
            newScale = 300;
        }

        System.out.println("scale=" + newScale + " napista=" + relative);
        if (relative) {
            // Zooming stops at 100 when crossing it
            if (newScale < 100 && this.scale > 100) {
                newScale = 100;
            }

            if (newScale > 100 && this.scale < 100) {
                newScale = 100;
            }

            // A relative step from 105 down to 95 is stopped at 100, while a further step from 100
            // goes to 90.
            this.scaleBias = newScale - this.baseScale;
            System.out.println("scaleBias=" + this.scaleBias);
            this.gameClient.showMessage("zb=" + this.scaleBias);
        } else {
            this.baseScale = newScale;
            newScale += this.scaleBias;
        }

        System.out.println("loppu skale=" + newScale);
        this.scale = newScale;
        this.zoom = (double) this.scale / 100.0D;
        this.clampViewport(this.cameraX, this.cameraY);
        this.refreshIcons();
        this.rebuildScaledImages();
    }

    /**
     * Rebuilding the icon strips also recomputes each benched sprite's bench position and index.
     */
    public final void setSprites(List sprites) {
        this.sprites = sprites;
        this.refreshIcons();
    }

    /**
     * Copies under the list's lock so callers iterate without holding it; returns null while no
     * list is set.
     */
    private Object[] copySprites() {
        if (this.sprites == null) {
            return null;
        } else {
            synchronized (this.sprites) {
                return this.sprites.toArray();
            }
        }
    }

    /**
     * Needs a sprite list to be set; with none the snapshot is null and the loop throws.
     */
    public final void resetSprites() {
        Object[] list = this.copySprites();

        for (int i = 0; i < list.length; ++i) {
            if (list[i] != null) {
                ((Sprite) list[i]).setHooking(false);
            }
        }

    }

    /**
     * Coordinates are in toWorld's space, so each sprite is shifted by 400 and 215 before
     * measuring. Locked sprites, the excluded one, other teams when teamFilter is not 0, and
     * sprites without a caption unless includeHidden, are skipped. Only sprites closer than 1000
     * units can match; on a tie the earlier one wins, and null means none matched.
     */
    public final Sprite findNearestSprite(int mouseX, int mouseY,
                                          int teamFilter, Sprite excludeSprite,
                                          boolean includeHidden) {
        Sprite nearest = null;
        Object[] spriteList = this.copySprites();
        int minDistSq = 1000000;

        for (int i = 0; i < spriteList.length; ++i) {
            Sprite sprite = (Sprite) spriteList[i];

            if (!sprite.locked) {
                if (teamFilter != 0 && sprite.team != teamFilter) {
                    continue;
                }

                if (spriteList[i] != excludeSprite
                    && (includeHidden || !sprite.hasNoCaption())) {
                    int dx = (int) (sprite.x + 400.0D) - mouseX;
                    int dy = (int) (sprite.y + 215.0D) - mouseY;
                    int distSq;

                    if ((distSq = dx * dx + dy * dy) < minDistSq) {
                        minDistSq = distSq;
                        nearest = sprite;
                    }
                }
            }
        }

        return nearest;
    }

    /**
     * Expects the graphics to be translated to the canvas centre in screen pixels.
     */
    private void drawGoals(Graphics2D g) {
        if (g == null) {
            return;
        }
        AffineTransform originalTransform = g.getTransform();

        if (this.scaledLeftGoal != null) {
            synchronized (this.imageLock) {
                // The prescaled goals are placed in pixels: world x -334 and 319 and world y
                // -14.5, minus the camera, times zoom.
                double leftX = -334.0D * this.zoom
                    - 1.0D - this.cameraX * this.zoom;
                double rightX = 319.0D * this.zoom - 1.0D
                    - this.cameraX * this.zoom;
                g.translate(leftX,
                    -14.5D * this.zoom - 0.5D - this.cameraY * this.zoom);
                g.drawImage(this.scaledLeftGoal, 0, 0, null);
                g.translate(rightX - leftX, 0.0D);
                g.drawImage(this.scaledRightGoal, 0, 0, null);
            }

            g.setTransform(originalTransform);
            return;
        }
        if (this.leftGoal != null) {
            if (this.smoothing) {
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            }

            // Without prescaled copies the originals are scaled by zoom and then by half, so pixel
            // -669 lands near world -334.5.
            g.scale(this.zoom, this.zoom);
            g.translate(-this.cameraX, -this.cameraY);
            g.scale(0.5D, 0.5D);
            g.drawImage(this.leftGoal, -669, -29, null);
            g.drawImage(this.rightGoal, 637, -29, null);
            g.setTransform(originalTransform);
        }
    }

    private void drawDot(Graphics g, int x, int y) {
        switch (this.dotSize) {
            case 1 :
                g.fillOval(x - 2, y - 2, 4, 4);
                return;
            case 2 :
                g.fillOval(x - 1, y - 1, 3, 3);
                return;
            default :
                g.fillOval(x - 3, y - 3, 5, 5);
                return;
        }
    }

    /**
     * Nothing is drawn when the puck is past both -370 on x and -185 on y. The puck shifts
     * up-left by height/50, e.g. 2 units at height 100; dot size 2 takes about half a unit more
     * off.
     */
    private void drawPuck(Graphics g) {
        if (this.puckX < -370.0D && this.puckY < -185.0D) {
            return;
        }
        int offset = (int) (this.puckHeight / 50.0D);

        if (this.dotSize == 2) {
            // The cast truncates toward zero, so an offset of 2 becomes 1 and an offset of 0 stays
            // 0.
            offset = (int) (offset - 0.5D);
        }

        // Adding 0.5 before the cast rounds positive coordinates to the nearest unit.
        int x = (int) (this.puckX + 0.5D) - offset;
        int y = (int) (this.puckY + 0.5D) - offset;
        g.setColor(Color.black);
        this.drawDot(g, x, y);
    }

    /**
     * Expects the graphics to be translated to the canvas centre; the prescaled image is drawn
     * centred and shifted by the camera in pixels, the original through a zoom and half-scale
     * transform.
     */
    private void drawBackground(Graphics2D g) {
        if (g == null) {
            return;
        }
        if (this.scaledBackground != null) {
            synchronized (this.imageLock) {
                g.drawImage(
                    this.scaledBackground,
                    (int) (-this.scaledWidth / 2 - 0.5D - this.cameraX * this.zoom),
                    (int) (-this.scaledHeight / 2 - 0.5D - this.cameraY * this.zoom),
                    null);
            }
            return;
        }
        if (this.background != null) {
            if (this.smoothing) {
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            }

            AffineTransform originalTransform = g.getTransform();
            g.scale(this.zoom, this.zoom);
            g.translate(-this.cameraX, -this.cameraY);
            g.scale(0.5D, 0.5D);
            g.drawImage(this.background, -this.backgroundWidth / 2, -this.backgroundHeight / 2,
                null);
            g.setTransform(originalTransform);
        }
    }

    /**
     * Draws in the current transform's units, so in world space the circle grows with zoom.
     */
    private void drawCircle(Graphics g, Color color, double centerX,
                            double centerY) {
        g.setColor(color);
        g.fillOval((int) (centerX + 0.5D) - this.circleRadius,
            (int) (centerY + 0.5D) - this.circleRadius,
            2 * this.circleRadius, 2 * this.circleRadius);
    }

    /**
     * Runs with the world transform on entry. Each unlocked sprite's renderer state is refreshed,
     * labels are drawn in screen pixels, then the sway, own, target and locked circles, and
     * finally the bodies at half scale unless skipBodies.
     */
    private void drawSprites(Graphics2D g, boolean skipBodies,
                             AffineTransform screenTransform) {
        Object[] list;

        if ((list = this.copySprites()) != null) {
            for (int i = 0; i < list.length; ++i) {
                Sprite sprite;
                if ((sprite = (Sprite) list[i]) != null && !sprite.locked) {
                    // The renderer state is refreshed every frame, even when bodies are skipped on
                    // the loading screen.
                    sprite.state.update(
                        (float) sprite.speed,
                        (float) sprite.orientation,
                        (float) sprite.stickReach,
                        (float) sprite.stickAngle,
                        (float) sprite.x,
                        (float) sprite.y,
                        (float) sprite.owner.puckX,
                        (float) sprite.owner.puckY,
                        sprite.team);
                }
            }

            if (GameApplet.getInstance().debugMode) {
                for (int i = 0; i < list.length; ++i) {
                    Sprite sprite;
                    if ((sprite = (Sprite) list[i]) != null && !sprite.locked) {
                        // The debug overlay is drawn in the sprite's own half-scale frame, then
                        // the transform is undone step by step.
                        g.translate(sprite.x, sprite.y);
                        g.scale(0.5D, 0.5D);
                        sprite.state.drawDebug(g);
                        g.scale(2.0D, 2.0D);
                        g.translate(-sprite.x, -sprite.y);
                    }
                }
            }

            if (this.showLabels) {
                AffineTransform worldTransform = g.getTransform();
                // Labels are positioned in pixels from the canvas centre, so their text stays the
                // same size at any zoom.
                g.setTransform(screenTransform);

                Dimension size = this.getSize();
                g.translate(size.width / 2, size.height / 2);

                for (int i = 0; i < list.length; ++i) {
                    Sprite sprite;
                    if ((sprite = (Sprite) list[i]) != null) {
                        int labelX;
                        int labelY;
                        // Locked or dead sprites are labelled at the bench position that
                        // buildIcons assigned them.
                        if (!sprite.locked && !sprite.dead) {
                            labelX = (int) ((sprite.x - this.cameraX + 0.5D) * this.zoom);
                            labelY = (int) ((sprite.y - this.cameraY + 0.5D) * this.zoom);
                        } else {
                            labelX = (int) ((sprite.benchX - this.cameraX) * this.zoom);
                            labelY = (int) ((sprite.benchY - this.cameraY) * this.zoom);
                        }

                        g.translate(labelX, labelY);
                        // A label image is rendered only when the sprite marks it dirty, then
                        // reused on later frames.
                        if (sprite.labelDirty) {
                            this.renderLabel(sprite);
                            sprite.labelDirty = false;
                        }

                        if (sprite.labelImage != null) {
                            // Benched sprites stack their labels in three rows
                            int rowOffset = sprite.locked ? sprite.index % 3 * sprite.captionHeight : 0;
                            // Dead labels sit below the point at 10 times zoom and shift further
                            // down per row; others sit above it by 20 times zoom plus the caption
                            // height and shift up per row, so at zoom 1 with caption height 15 an
                            // unbenched label starts 35 pixels above.
                            if (sprite.dead) {
                                g.drawImage(sprite.labelImage, -sprite.captionHalfWidth,
                                    -(int) (this.zoom * -10.0D) + rowOffset, null);
                            } else {
                                g.drawImage(sprite.labelImage, -sprite.captionHalfWidth,
                                    (int) (this.zoom * -20.0D - sprite.captionHeight) - rowOffset, null);
                            }
                        }

                        g.translate(-labelX, -labelY);
                    }
                }

                g.setTransform(worldTransform);
            }

            if (this.swayActive) {
                this.drawCircle(g, this.swayColor, (double) this.swayX,
                    (double) this.swayY);
            }

            Sprite own;

            if (this.highlightOwn
                && (own = (Sprite) this.gameClient.getSelectedSprite()) != null
                && !own.dead && !own.locked) {
                this.drawCircle(g, this.ownColor, own.x, own.y);
            }

            Sprite targetSprite;

            // The target is circled only while selection of a target is allowed and the target is
            // neither dead nor locked; otherwise targetSprite is cleared for the locked-sprite
            // test below.
            if ((targetSprite = (Sprite) this.gameClient.getTargetSprite()) != null
                && this.gameClient.canSelectTarget()) {
                if (!targetSprite.dead && !targetSprite.locked) {
                    this.drawCircle(g, this.targetColor, targetSprite.x, targetSprite.y);
                } else {
                    targetSprite = null;
                }
            } else {
                targetSprite = null;
            }

            Sprite lockedSprite;

            // The locked sprite is not circled again when it is the one already circled as the
            // target.
            if (this.gameClient.isSelectionActive()
                && (lockedSprite = (Sprite) this.gameClient.getLockedSprite()) != null
                && lockedSprite != targetSprite && !lockedSprite.dead && !lockedSprite.locked) {
                this.drawCircle(g, this.lockedColor, lockedSprite.x, lockedSprite.y);
            }

            // Bodies are drawn last so they cover the highlight circles beneath them.
            for (int i = 0; i < list.length; ++i) {
                Sprite sprite;
                if ((sprite = (Sprite) list[i]) != null && !sprite.locked) {
                    if (!skipBodies) {
                        AffineTransform saved = g.getTransform();
                        g.translate(sprite.x, sprite.y);
                        g.scale(0.5D, 0.5D);
                        sprite.state.draw(g);
                        g.setTransform(saved);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the sprite's caption image and caption metrics; a null caption leaves no image, so
     * the label is skipped when drawn.
     */
    private void renderLabel(Sprite sprite) {
        if (sprite.labelImage != null) {
            sprite.labelImage.flush();
        }
        if (sprite.caption == null) {
            if (sprite.labelImage != null) {
                sprite.labelImage.flush();
            }
            sprite.labelImage = null;
            return;
        }

        // Fixed 100 by 15 buffer, so longer or taller captions are cut off.
        sprite.labelImage = createBuffer(100, 15, Transparency.TRANSLUCENT, false);
        Font font;
        // Benched sprites and sprites asking for the alternate font use the small font.
        if (!sprite.useAltFont) {
            if (!sprite.locked) {
                font = Sprite.labelFont;
            } else {
                font = Sprite.smallFont;
            }
        } else {
            font = Sprite.smallFont;
        }

        Graphics graphics;
        (graphics = sprite.labelImage.getGraphics()).setFont(font);
        // Colour precedence: shaded first, then locked, then alive; highlighting chooses team or
        // enemy colour over black or gray.
        if (sprite.shaded) {
            graphics.setColor(Sprite.supportColor);
        } else if (sprite.locked) {
            graphics.setColor(Color.black);
        } else if (sprite.alive) {
            graphics.setColor(sprite.highlighted ? Sprite.teamColor : Color.black);
        } else {
            graphics.setColor(sprite.highlighted ? Sprite.enemyColor : Color.gray);
        }

        FontMetrics fontMetrics = graphics.getFontMetrics();
        sprite.captionWidth = fontMetrics.stringWidth(sprite.caption);
        sprite.captionHalfWidth = sprite.captionWidth / 2;
        sprite.captionHeight = fontMetrics.getHeight();
        sprite.captionDescent = fontMetrics.getMaxDescent();
        // Drawing at caption height minus descent puts the baseline so that descenders end at the
        // bottom of the caption.
        graphics.drawString(sprite.caption, 0, sprite.captionHeight - sprite.captionDescent);
        graphics.dispose();

        if (sprite.shaded && sprite.labelImage instanceof BufferedImage) {
            // Darken the text towards its top and bottom edges
            BufferedImage image = (BufferedImage) sprite.labelImage;
            for (int px = 0; px < 100; px++) {
                for (int py = 0; py < 15; py++) {
                    int rgb;
                    if (((rgb = image.getRGB(px, py)) & ~0xffffff) != 0) {
                        // With caption height 15, row 0 gives 1 - 0.5 * 0.8 = 0.6 and row 7 about
                        // 0.97; alive sprites take a further 0.75. Colour channels are scaled and
                        // alpha is kept.
                        float factor = 1.0F - Math.abs((float) py / sprite.captionHeight - 0.5F) * 0.8F;
                        if (sprite.alive) {
                            factor *= 0.75F;
                        }
                        image.setRGB(px, py,
                            rgb & ~0xffffff | (int) ((rgb >> 16 & 0xff) * factor) << 16
                            | (int) ((rgb >> 8 & 0xff) * factor) << 8 | (int) ((rgb & 0xff) * factor));
                    }
                }
            }
        }
    }

    /**
     * Moves the sway circle by delta seconds; at a wall the position is clamped and that axis
     * reverses. From x 195 at speed 50, delta 0.2 reaches 205, which becomes 200 with speed -50.
     */
    public final void stepSway(double delta) {
        if (!this.swayActive) {
            return;
        }
        this.swayX = (float) ((double) this.swayX
                               + delta * (double) this.swaySpeedX);
        this.swayY = (float) ((double) this.swayY
                               + delta * (double) this.swaySpeedY);
        if (this.swayX < -200.0F) {
            this.swayX = -200.0F;
            this.swaySpeedX = -this.swaySpeedX;
        } else if (this.swayX > 200.0F) {
            this.swayX = 200.0F;
            this.swaySpeedX = -this.swaySpeedX;
        }

        if (this.swayY < -200.0F) {
            this.swayY = -200.0F;
            this.swaySpeedY = -this.swaySpeedY;
            return;
        }
        if (this.swayY > 200.0F) {
            this.swayY = 200.0F;
            this.swaySpeedY = -this.swaySpeedY;
        }
    }

    /**
     * Rendering happens only in updateAndPaint through the buffer strategy, so AWT repaints draw
     * nothing here.
     */
    @Override
    public final void paint(Graphics g) {}

    @Override
    public final void update(Graphics g) {}

    /**
     * Non-zero time runs one simulation step, zero time only redraws. The first call on a shown
     * canvas schedules buffer creation on the event thread and returns. While a loading title is
     * set a non-zero time only counts the frame and returns, so the loading screen is drawn only
     * by calls with time 0. sync flushes the toolkit after drawing.
     */
    public final void updateAndPaint(double time, boolean sync, boolean immediate) {
        if (!this.isShowing()) {
            return;
        }
        if (this.buffers == null && this.renderStarter == null) {
            this.renderStarter = new BufferCreator(this);
            SwingUtilities.invokeLater(this.renderStarter);
            return;
        }
        if (time != 0.0D) {
            if (this.loadingTitle != null) {
                ++this.frameCount;
                return;
            }

            double dt;
            // Time is in milliseconds, so dt is in seconds; a gap over 10 seconds gives a step of
            // 0 instead of a jump.
            if ((dt = (time - this.lastTime) / 1000.0D) > 10.0D) {
                dt = 0.0D;
            }

            this.lastTime = time;
            Object[] list = this.copySprites();
            if (time != 0.0D && list != null) {
                for (int i = 0; i < list.length; ++i) {
                    if (list[i] != null) {
                        ((Sprite) list[i]).update(time, 1.0D, false);
                    }
                }
            }

            if (this.puckVelX != 0.0D || this.puckVelY != 0.0D) {
                this.puckX += dt * this.puckVelX;
                this.puckY += dt * this.puckVelY;
            }

            // Friction removes 30 units per second from the speed while keeping direction:
            // velocity (60, 80) at dt 0.5 has speed 100 and becomes (51, 68); a speed at or below
            // 30 * dt stops the puck.
            double speed;
            if ((speed = Math.sqrt(this.puckVelX * this.puckVelX
                + this.puckVelY * this.puckVelY)) <= dt * 30.0D) {
                this.puckVelX = 0.0D;
                this.puckVelY = 0.0D;
            } else {
                double reduced = speed - dt * 30.0D;
                this.puckVelX = reduced * this.puckVelX / speed;
                this.puckVelY = reduced * this.puckVelY / speed;
            }

            ++this.frameCount;
            Sprite own;
            double targetX;
            double targetY;
            // Camera target: the selected unlocked sprite, else the mean of unlocked sprites
            // outside mode 1, else the puck. With no unlocked sprites the mean is 0 over 0, NaN,
            // the distance test fails and the camera stays.
            if ((own = (Sprite) this.gameClient.getSelectedSprite()) != null
                && !own.locked) {
                targetX = own.x;
                targetY = own.y;
            } else if (this.mode != 1) {
                double sumX = 0.0D;
                double sumY = 0.0D;
                int count = 0;
                Object[] all = this.copySprites();
                int length = all == null ? 0 : all.length;

                for (int i = 0; i < length; ++i) {
                    Sprite sprite;
                    if ((sprite = (Sprite) all[i]) != null && !sprite.locked) {
                        ++count;
                        sumX += sprite.x;
                        sumY += sprite.y;
                    }
                }

                targetX = sumX / count;
                targetY = sumY / count;
            } else {
                targetX = this.puckX;
                targetY = this.puckY;
            }

            double dx = targetX - this.cameraX;
            double dy = targetY - this.cameraY;
            double distance;
            // Within 100/zoom world units the camera does not move. Beyond it, factor rises from 0
            // to 1 over the next 100/zoom units, and below 0.1 is treated as 0. At zoom 1,
            // distance 150, mode 0 and dt 0.02 the camera moves 0.5 * 0.02 * 100 = 1 unit toward
            // the target.
            if ((distance = Math.sqrt(dx * dx + dy * dy)) > 100.0D / this.zoom) {
                double factor;

                if ((factor = (distance - 100.0D / this.zoom)
                              / (100.0D / this.zoom)) > 1.0D) {
                    factor = 1.0D;
                }

                if (factor < 0.1D) {
                    factor = 0.0D;
                }

                double followSpeed = this.mode == 1 ? 500.0D : 100.0D;
                this.clampViewport(
                    this.cameraX + factor * dt * followSpeed * dx / distance,
                    this.cameraY + factor * dt * followSpeed * dy / distance);
            }
        }

        try {
            if (this.buffers == null) {
                return;
            }

            Graphics2D g = (Graphics2D) this.buffers.getDrawGraphics();
            AffineTransform screenTransform = g.getTransform();
            Dimension size = this.getSize();
            // The plain fill is needed only when there is no background or the canvas is larger
            // than the background's displayed size, half its pixel size times zoom.
            if (this.background == null
                || (double) size.width > 0.5D * (double) this.backgroundWidth * this.zoom
                || (double) size.height > 0.5D * (double) this.backgroundHeight * this.zoom) {
                g.setColor(this.backgroundColor);
                g.fillRect(0, 0, size.width, size.height);
            }

            g.setRenderingHint(
                RenderingHints.KEY_ALPHA_INTERPOLATION,
                RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
            if (this.loadingTitle == null) {
                // The background is drawn in pixels from the canvas centre before the world
                // transform is applied.
                g.translate(size.width / 2, size.height / 2);
                this.drawBackground(g);
                if (this.smoothing) {
                    g.setRenderingHint(
                        RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                    g.setRenderingHint(
                        RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                }

                // From here one unit is a world unit, with the camera at the canvas centre;
                // worldTransform is saved to return to after each layer.
                g.scale(this.zoom, this.zoom);
                g.translate(-this.cameraX, -this.cameraY);
                AffineTransform worldTransform = g.getTransform();
                if (this.showPuckHalo) {
                    this.drawCircle(g, this.puckHaloColor, this.puckX, this.puckY);
                }

                // A raised puck casts a gray shadow shifted down-right by height/20, 5 units at
                // height 100, and skipped in the same far corner where drawPuck draws nothing.
                if (this.puckHeight > 1.0D) {
                    if (!(this.puckX < -370.0D) || !(this.puckY < -185.0D)) {
                        int shadowOffset = (int) (this.puckHeight / 20.0D);
                        g.setColor(Color.gray);
                        this.drawDot(g, (int) this.puckX + shadowOffset,
                            (int) this.puckY + shadowOffset);
                    }
                }

                // Tiles are laid out in half-scale units, five columns by two rows 250 apart; the
                // camera/2 term makes them move more slowly across the screen than the surface
                // beneath, 3/4 of the camera motion.
                if (this.background != null && this.showTiles) {
                    g.scale(0.5D, 0.5D);
                    if (!this.exactTiles) {
                        g.setClip(this.rinkShape);
                    }

                    for (int column = -2; column <= 2; ++column) {
                        for (int row = 0; row < 2; ++row) {
                            int tileY = -125 + row * 250;
                            int tileX = column * 250;
                            int width = this.reflectionImage.getWidth(null);
                            int height = this.reflectionImage.getHeight(null);
                            int x = (int) (tileX + (-width / 2 + this.cameraX / 2.0D));
                            int y = (int) (tileY + (-height / 2 + this.cameraY / 2.0D));
                            this.tileBounds.setFrame(x, y, width, height);
                            if (!this.exactTiles || this.rinkShape.contains(this.tileBounds)) {
                                g.drawImage(this.reflectionImage, x, y, null);
                            }
                        }
                    }

                    if (!this.exactTiles) {
                        g.setClip(null);
                    }

                    // The light images at both ends fade in after each mode change; mode 3 makes
                    // the left one red, mode 2 the right one.
                    if (this.mode != 1) {
                        int half = this.greenLightImage.getWidth(null) / 2;
                        float alpha = (System.currentTimeMillis() - this.modeStart) * 0.005F;
                        Composite composite = g.getComposite();
                        if (alpha > 1.0F) {
                            alpha = 1.0F;
                        }

                        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                        if (this.mode == 3) {
                            g.drawImage(this.redLightImage, -half - 752, -half - 5, null);
                        } else {
                            g.drawImage(this.greenLightImage, -half - 752, -half + 5, null);
                        }

                        // The right side image is drawn mirrored
                        if (this.mode == 2) {
                            g.drawImage(this.redLightImage, -half + 752, -half + 5, half + 752, half + 5,
                                2 * half, 0, 0, 2 * half, null);
                        } else {
                            g.drawImage(this.greenLightImage, -half + 752, -half + 5, half + 752, half + 5,
                                2 * half, 0, 0, 2 * half, null);
                        }

                        g.setComposite(composite);
                    }
                }

                g.setTransform(worldTransform);
                // Layering depends on puck height: below 150 the puck goes under sprites
                // and goals, from 150 up it is drawn above them.
                if (this.puckHeight < 150.0D) {
                    this.drawPuck(g);
                }

                // Sprites receive the untouched screen transform so their labels can be placed in
                // pixels.
                this.drawSprites(g, false, screenTransform);
                g.setTransform(screenTransform);
                // Goals are drawn in pixels from the centre, so the transform is reset here and
                // the world transform restored afterwards.
                g.translate(size.width / 2, size.height / 2);
                if (this.leftGoal != null) {
                    this.drawGoals(g);
                }

                g.setTransform(worldTransform);
                if (this.puckHeight >= 150.0D) {
                    this.drawPuck(g);
                }

                if (this.markX != -1) {
                    g.setColor(Color.green);
                    g.fillRect(this.markX - 3, this.markY - 3, 5, 5);
                }

                // Icon strips are placed at twice the bench offsets used by buildIcons because of
                // this half scale, so each benched sprite's label falls on its icon.
                g.scale(0.5D, 0.5D);
                if (this.team1Icons != null) {
                    g.translate(-330.0D, -420.0D);
                    g.drawImage(this.team1Icons, 0, 0, null);
                    g.translate(330.0D, 420.0D);
                }

                if (this.team2Icons != null) {
                    g.translate(50.0D, -420.0D);
                    g.drawImage(this.team2Icons, 0, 0, null);
                    g.translate(-50.0D, 420.0D);
                }

                if (this.team1DeadIcons != null) {
                    g.translate(-190.0D, 370.0D);
                    g.drawImage(this.team1DeadIcons, 0, 0, null);
                    g.translate(190.0D, -370.0D);
                }

                if (this.team2DeadIcons != null) {
                    g.translate(74.0D, 370.0D);
                    g.drawImage(this.team2DeadIcons, 0, 0, null);
                    g.translate(-74.0D, -370.0D);
                }

                // HUD from here is in plain canvas pixels.
                g.setTransform(screenTransform);
                if (this.gameClient.isMinimalLayout()) {
                    this.logPanel.drawBuffer(g, size.height);
                }

                this.scoreBar.paint(g, size.width);

                g.setColor(Color.black);
                // Toolbar width is 4 pixels plus 24 per button, 76 for three, anchored at the
                // bottom-right corner.
                int barY = size.height - 2 - 20;
                int barWidth = 4 + this.toolbar.buttons.length * 24;
                int buttonX = size.width - 2 - barWidth;
                g.fillRoundRect(buttonX, barY, barWidth, 28, 8, 8);
                buttonX += 4;
                ToolbarButton[] buttons = this.toolbar.buttons;
                int buttonCount = buttons.length;
                for (int i = 0; i < buttonCount; ++i) {
                    ToolbarButton button;
                    if ((button = buttons[i]) != null) {
                        // Button bounds are written each frame, so hit tests use the layout of the
                        // last drawn frame.
                        button.bounds.x = buttonX;
                        button.bounds.y = barY;
                        if (button.hovered) {
                            g.drawImage(button.hoverImage, button.bounds.x, button.bounds.y, null);
                        }
                        if (button.pressed) {
                            g.drawImage(button.pressedImage, button.bounds.x, button.bounds.y, null);
                        } else {
                            g.drawImage(button.image, button.bounds.x, button.bounds.y, null);
                        }
                        buttonX += button.bounds.width + 4;
                    }
                }

                if (this.powerLevel > 1) {
                    int height = this.getHeight();
                    int width = this.getWidth();
                    if (this.powerLevel > 250) {
                        g.setColor(Color.red);
                    } else if (this.powerLevel > 100) {
                        g.setColor(Color.yellow);
                    } else {
                        g.setColor(Color.green);
                    }

                    // Half the power level in pixels of a 150 pixel bar, centred at x width/2 -
                    // 75; a level of 300 fills it, and the black rest covers the unfilled part.
                    int filled = this.powerLevel / 2;
                    g.fillRect(width / 2 - 400 + 325,
                        height - 430 + 422 - 10, filled, 10);
                    g.setColor(Color.black);
                    g.fillRect(width / 2 - 400 + 325 + filled,
                        height - 430 + 422 - 10,
                        150 - filled, 10);
                }

                if (this.meter1 != 0 || this.meter2 != 0) {
                    int height = this.getHeight();
                    g.setColor(Color.black);
                    g.fillRect(10, height - 430 + 422 - 10, 150, 10);
                    g.setColor(Color.red);
                    g.fillRect(10, height - 430 + 422 - 10, this.meter1 * 15, 5);
                    g.fillRect(10, height - 430 + 422 - 10 + 5, this.meter2 * 15, 5);
                }

                // Screen position of the world origin; each indicator spot is a world x offset
                // times zoom from it.
                int centerX = (int) (this.getWidth() / 2.0D - this.zoom * this.cameraX);
                int centerY = (int) (this.getHeight() / 2.0D - this.zoom * this.cameraY);
                int x1 = (int) (centerX + 106.0D * this.zoom);
                int x2 = (int) (centerX + -107.0D * this.zoom);
                int x3 = (int) (centerX + 319.0D * this.zoom);
                int x4 = (int) (centerX + -320.0D * this.zoom);
                int x5 = (int) (centerX + -66.0D * this.zoom);
                int x6 = (int) (centerX + 65.0D * this.zoom);
                // The indicator row follows the world down the screen but never goes lower than 14
                // pixels above the bottom edge.
                int indicatorY = Math.min((int) (centerY + 191.0D * this.zoom), this.getHeight() - 14);
                if ((this.indicatorMask1 & 1) != 0) {
                    g.drawImage(this.indicatorImage1, x1 - 12, indicatorY, null);
                }

                if ((this.indicatorMask1 & 2) != 0) {
                    g.drawImage(this.indicatorImage1, x2 - 12, indicatorY, null);
                }

                if ((this.indicatorMask2 & 1) != 0) {
                    g.drawImage(this.indicatorImage2, x3 - 12, indicatorY, null);
                }

                if ((this.indicatorMask2 & 2) != 0) {
                    g.drawImage(this.indicatorImage2, x4 - 12, indicatorY, null);
                }

                if ((this.indicatorMask3 & 1) != 0) {
                    g.drawImage(this.indicatorImage3, x5 - 12, indicatorY, null);
                }

                if ((this.indicatorMask3 & 2) != 0) {
                    g.drawImage(this.indicatorImage3, x6 - 12, indicatorY, null);
                }

                // Popups are painted last so they cover every other layer.
                for (OutlinedTextBanner popup : this.popups) {
                    if (popup != null && popup.visible) {
                        popup.paint(g);
                    }
                }
            } else {
                int width = size.width;
                int height = size.height;
                double progress;

                // Progress goes from 0 to 1 over the first second after setLoadingText, and the
                // black bars from top and bottom grow until each covers half the height.
                if ((progress = (double) (System.nanoTime() / 1000000L - this.loadingStart)
                                / 1000.0D) > 1.0D) {
                    progress = 1.0D;
                }

                g.setClip(null);
                int banner = (int) ((double) height * progress / 2.0D);
                g.setColor(Color.black);
                g.fillRect(0, 0, width, banner);
                g.fillRect(0, height - banner, width, height);
                g.setColor(Color.white);
                g.setFont(Sprite.getLabelFont());
                String title;
                if ((title = this.loadingTitle) != null) {
                    g.drawString(title, width / 2 - 50, banner - 20);
                }

                String subtitle;
                if ((subtitle = this.loadingSubtitle) != null) {
                    g.drawString(subtitle, width / 2 - 50, height - banner + 20);
                }

                g.translate(size.width / 2, size.height / 2);
                g.scale(this.zoom, this.zoom);
                g.translate(-this.cameraX, -this.cameraY);
                // Only labels and circles are drawn over the loading bars, since skipBodies hides
                // the bodies.
                this.drawSprites(g, true, screenTransform);
            }

            g.dispose();
            this.buffers.show();
        } catch (Throwable e) {
            e.printStackTrace();
            this.buffers = null;
        }

        if (sync) {
            this.toolkit.sync();
        }
    }

    /**
     * Frames counted since the previous call, so polling once per second gives the frame rate.
     */
    public final int takeRepaintCount() {
        int count = this.frameCount;
        this.frameCount = 0;
        return count;
    }

    /**
     * Resetting the start time restarts the loading bar animation; a null title returns to the
     * game scene.
     */
    public final void setLoadingText(String title, String subtitle) {
        this.loadingTitle = title;
        this.loadingSubtitle = subtitle;
        this.loadingStart = System.nanoTime() / 1000000L;
    }

    public final void resetPowerGauge(int value) {
        // Level 1 draws no gauge, since the gauge needs a level above 1.
        this.powerLevel = 1;
        this.powerState = 1;
        this.powerStart = System.nanoTime() / 1000000L;
    }

    public final void setMeters(int meter1, int meter2) {
        this.meter1 = meter1;
        this.meter2 = meter2;
    }

    /**
     * Without a background the camera is pinned at 0. The image spans plus and minus a quarter of
     * its pixel size in world units; a 1600 pixel wide image spans -400..400, so on an 800 pixel
     * canvas at zoom 2 (400 units visible) x 300 is clamped to 200. A view wider than 800 or
     * taller than 430 units centres that axis at 0.
     */
    private void clampViewport(double viewX, double viewY) {
        if (this.background == null) {
            this.cameraX = 0.0D;
            this.cameraY = 0.0D;
        } else {
            double viewW = (double) this.getWidth() / this.zoom;
            double viewH = (double) this.getHeight() / this.zoom;

            double mapPixelW = (double) (this.backgroundWidth / 2);
            double mapPixelH = (double) (this.backgroundHeight / 2);

            if (800.0D < viewW) {
                viewX = 0.0D;
            } else if (viewX - viewW / 2.0D < -mapPixelW / 2.0D) {
                viewX = -mapPixelW / 2.0D + viewW / 2.0D;
            } else if (viewX + viewW / 2.0D > mapPixelW / 2.0D) {
                viewX = mapPixelW / 2.0D - viewW / 2.0D;
            }

            if (430.0D < viewH) {
                viewY = 0.0D;
            } else if (viewY - viewH / 2.0D < -mapPixelH / 2.0D) {
                viewY = -mapPixelH / 2.0D + viewH / 2.0D;
            } else if (viewY + viewH / 2.0D > mapPixelH / 2.0D) {
                viewY = mapPixelH / 2.0D - viewH / 2.0D;
            }

            // The camera always moves, but the mouse is updated only on a move of more than half
            // a unit on either axis.
            if (Math.abs(this.cameraX - viewX) > 0.5D
                || Math.abs(this.cameraY - viewY) > 0.5D) {
                this.gameClient.updateMouse();
            }
            this.cameraX = viewX;
            this.cameraY = viewY;

        }
    }

    /**
     * Needs a non-null image. A first image or one of a new size refits the zoom when autoFit is
     * set; otherwise the zoom stays and only the scaled copy is rebuilt.
     */
    public final void setImage(Image image) {
        boolean imageDifferentSize = false;
        if (this.background == null) {
            imageDifferentSize = true;
        } else if (image != null && (this.background.getWidth(null) != image.getWidth(null)
                                     || this.background.getHeight(null) != image.getHeight(null))) {
            imageDifferentSize = true;
        }

        this.background = image;
        this.backgroundWidth = this.background.getWidth(null);
        this.backgroundHeight = this.background.getHeight(null);
        this.rebuildScaledImages();
        if (this.autoFit && imageDifferentSize) {
            this.fitToWindow();
        }

    }

    /**
     * Four strips of locked sprites: each team split by whether it is dead.
     */
    public final void refreshIcons() {
        this.buildIcons(1, false);
        this.buildIcons(1, true);
        this.buildIcons(2, false);
        this.buildIcons(2, true);
    }

    /**
     * Draws the matching locked sprites into one strip, 24 half-scale pixels apart, and records
     * each one's bench position in world units (half the strip offset plus 9 and 13, then 12 per
     * icon) and its index for label rows. The non-dead strip is 282 pixels wide and the dead one
     * 114.
     */
    private void buildIcons(int team, boolean dead) {
        Image icons;
        if (dead) {
            icons = createBuffer(114, 50, Transparency.TRANSLUCENT, false);
        } else {
            icons = createBuffer(282, 50, Transparency.TRANSLUCENT, false);
        }

        Object[] list;
        // With no sprite list the method returns before changing the strip, so the previous strip
        // stays.
        if ((list = this.copySprites()) == null) {
            return;
        }

        int offsetX = 0;
        int offsetY = 0;
        if (team == 1 && !dead) {
            offsetX = -165;
            offsetY = -210;
        } else if (team == 1 && dead) {
            offsetX = -95;
            offsetY = 185;
        } else if (team == 2 && !dead) {
            offsetX = 25;
            offsetY = -210;
        } else if (team == 2 && dead) {
            offsetX = 37;
            offsetY = 185;
        }

        // Non-dead icons are turned by about a half turn; dead ones are drawn unrotated.
        float angle;
        if (dead) {
            angle = 0.0F;
        } else {
            angle = 3.1415F;
        }

        Graphics2D graphics = (Graphics2D) icons.getGraphics();
        graphics.translate(18, 26);

        int count = 0;
        int length = list.length;

        for (int i = 0; i < length; ++i) {
            Sprite sprite = (Sprite) list[i];
            if (sprite.locked
                && sprite.team == team
                && sprite.dead == dead) {
                SpriteRenderer renderer = sprite.state;
                int spriteTeam = sprite.team;
                // Team is 1 or 2 from refreshIcons and must match, so this test holds for every
                // sprite reaching it.
                if (spriteTeam != 0) {
                    if (renderer.iconImage == null) {
                        renderer.iconImage = createBuffer(64, 64, Transparency.TRANSLUCENT, false);
                    }

                    if (renderer.iconImageAlt == null) {
                        renderer.iconImageAlt = createBuffer(64, 64, Transparency.TRANSLUCENT, false);
                    }

                    Graphics2D iconGraphics;
                    (iconGraphics = (Graphics2D) renderer.iconImage.getGraphics())
                        .setComposite(AlphaComposite.Clear);
                    // The icon buffer is cleared to transparent before redrawing, since it is
                    // reused between rebuilds.
                    iconGraphics.fillRect(0, 0, 80, 80);
                    iconGraphics.setComposite(AlphaComposite.SrcOver);
                    iconGraphics.setRenderingHint(
                        RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                    iconGraphics.translate(32, 32);
                    iconGraphics.rotate((double) angle);
                    if (!legacyRendering) {
                        renderer.drawUnrotatedSprite(renderer.sprites.getSprite(PlayerSprites.spriteIndex2, spriteTeam),
                            iconGraphics, renderer.goalie ? 5 : 4, 0, 0, 0);
                        renderer.drawUnrotatedSprite(renderer.sprites.getSprite(0, spriteTeam), iconGraphics,
                            renderer.goalie ? 1 : 0, 0, 0, 7);
                    } else {
                        Image image = renderer.sprites.getSprite(PlayerSprites.spriteIndex9, spriteTeam);
                        iconGraphics.scale(2.0D, 2.0D);
                        renderer.drawUnrotatedSprite(image, iconGraphics, SpriteRenderer.frameX[5],
                            SpriteRenderer.frameY[5], 0, 0);
                    }

                    iconGraphics.dispose();
                }

                Image icon = sprite.state.iconImage;
                graphics.drawImage(icon, -icon.getWidth(null) / 2, -icon.getHeight(null) / 2,
                    null);
                graphics.translate(24, 0);
                sprite.benchX = offsetX + 9 + count * 12;
                sprite.benchY = offsetY + 13;
                sprite.index = count;
                ++count;
            }
        }

        // An empty strip is stored as null so updateAndPaint skips drawing it.
        if (count == 0) {
            icons = null;
        }

        if (team == 1 && !dead) {
            this.team1Icons = icons;
        } else if (team == 1 && dead) {
            this.team1DeadIcons = icons;
        } else if (team == 2 && !dead) {
            this.team2Icons = icons;
        } else if (team == 2 && dead) {
            this.team2DeadIcons = icons;
        }
    }

    /**
     * Steps by 10 percent as a relative change, so it stops once at 100 and adjusts scaleBias.
     */
    public final void zoomIn() {
        this.setZoom(this.scale + 10, true);
    }

    public final void zoomOut() {
        this.setZoom(this.scale - 10, true);
    }

    /**
     * Resets to zoom 100 plus bias, shrinks the fit if the 800 by 430 view would not fit the
     * window, then grows it if the background would not cover the window, and rounds up to a
     * multiple of 10 percent. For a 640 by 430 window and a 1600 by 860 image: 0.8, then max(0.8,
     * 1.0) = 1.0, giving 100.
     */
    private void fitToWindow() {
        this.setZoom(100, false);
        Dimension size = this.getSize();
        int width = size.width << 1;
        int height = size.height << 1;
        double fit = this.zoom;
        double fittedWidth = (double) (2 * this.baseSize.width) * fit;
        double fittedHeight = (double) (2 * this.baseSize.height) * fit;
        if (fittedWidth > (double) width || fittedHeight > (double) height) {
            fit = Math.min((double) width / 2.0D
                               / (double) this.baseSize.width,
                (double) height / 2.0D
                / (double) this.baseSize.height);
        }

        double imageWidth = (double) this.backgroundWidth * fit;
        double imageHeight = (double) this.backgroundHeight * fit;
        if (this.backgroundWidth > 10 && this.backgroundHeight > 10
            && (imageWidth < (double) width || imageHeight < (double) height)) {
            fit = Math.max((double) width / (double) this.backgroundWidth,
                (double) height / (double) this.backgroundHeight);
        }

        // Rounds up: fit 1.23 gives 12.3 + 0.9999, truncated to 13, so zoom 130.
        this.setZoom((int) (0.9999D + fit * 10.0D) * 10, false);
    }

    public final void mouseDragged(MouseEvent event) {
        if (event != null) {
            Iterator iterator = this.clickHandlers.iterator();

            while (iterator.hasNext()) {
                PointerListener handler;
                if ((handler = (PointerListener) iterator.next()) != null) {
                    event.getX();
                    event.getY();
                }
            }

        }
    }

    /**
     * Handlers receive component pixel coordinates; toWorld converts them when needed.
     */
    public final void mouseMoved(MouseEvent event) {
        if (event != null) {
            Iterator iterator = this.clickHandlers.iterator();

            while (iterator.hasNext()) {
                PointerListener handler;
                if ((handler = (PointerListener) iterator.next()) != null) {
                    handler.hover(event.getX(), event.getY());
                }
            }

        }
    }

    public final void mouseClicked(MouseEvent event) {}

    public final void mouseEntered(MouseEvent event) {}

    public final void mouseExited(MouseEvent event) {}

    /**
     * Each handler gets the press in component pixels, in registration order.
     */
    public final void mousePressed(MouseEvent event) {
        Iterator iterator = this.clickHandlers.iterator();

        while (iterator.hasNext()) {
            PointerListener handler;
            if ((handler = (PointerListener) iterator.next()) != null) {
                handler.press(event.getX(), event.getY());
            }
        }

    }

    public final void mouseReleased(MouseEvent event) {
        Iterator iterator = this.clickHandlers.iterator();

        while (iterator.hasNext()) {
            PointerListener handler;
            if ((handler = (PointerListener) iterator.next()) != null) {
                handler.release(event.getX(), event.getY());
            }
        }

    }

    public final void componentHidden(ComponentEvent event) {}

    public final void componentMoved(ComponentEvent event) {}

    /**
     * With autoFit on, each resize refits the zoom to the new size.
     */
    public final void componentResized(ComponentEvent event) {
        if (this.autoFit) {
            this.fitToWindow();
        }

        System.out.println("spritearea resized " + this.getSize());
    }

    public final void componentShown(ComponentEvent event) {}

    /**
     * Returns the current background image set through setImage, or null before one is set.
     */
    public final Image getImage() {
        return this.background;
    }
}
