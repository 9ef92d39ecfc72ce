/*
 * Game-area sprite holding position, velocity, heading, speed, player statistics, state flags and
 * caption layout data, with its animation state held in a SpriteRenderer. update takes a
 * millisecond time and advances the position along angle by speed, scaled by factor when asked.
 * moveTo then applies the result unless the sprite is locked. Fonts and team colours are shared
 * statics, and the support colour can come from the support_color client property. The flags that
 * change the caption's look set labelDirty.
 */
package evmeria;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

public final class Sprite {
    double x;
    double y;
    double vx;
    double vy;
    int level;
    int rank;
    double angle;
    double speed;
    double orientation;
    int id;
    String caption;
    int hits;
    int deaths;
    int kills;
    int score;
    int team;
    static Font labelFont;
    static Font smallFont;
    SpriteArea owner;
    Image image;
    long lastUpdate;
    boolean alive;
    boolean hidden;
    boolean frozen;
    boolean moving;
    double stickAngle;
    double stickReach;
    private double prevTime;
    public static Color teamColor;
    public static Color enemyColor;
    public static Color supportColor;
    boolean visible;
    SpriteRenderer state;
    boolean locked;
    boolean dead;
    public int index;
    // Where SpriteArea.buildIcons put a locked or dead sprite's icon; its label is drawn there.
    int benchX, benchY;
    // The caption image is redrawn by SpriteArea when labelDirty is set.
    boolean labelDirty;
    Image labelImage;
    int captionWidth, captionHalfWidth, captionHeight, captionDescent;
    boolean useAltFont, shaded, highlighted;
    
    static {
        Sprite.labelFont = null;
        Sprite.smallFont = null;
        Sprite.teamColor = new Color(0, 0, 200);
        Sprite.enemyColor = new Color(80, 120, 255);
        // The hex property replaces this default; a missing or unparsable property keeps it.
        int rgb = 14329631;
        try {
            rgb = Integer.parseInt(ClientProps.getProp("support_color"), 16);
        }
        catch (Exception ex) {}
        Sprite.supportColor = new Color(rgb);
    }
    
    public Sprite(final SpriteArea owner, final PlayerSprites sprites) {
        super();
        this.caption = null;
        this.hits = 0;
        this.deaths = 0;
        this.team = 0;
        this.alive = false;
        this.hidden = false;
        this.frozen = false;
        this.moving = false;
        this.prevTime = 0.0;
        this.visible = true;
        this.lastUpdate = 0L;
        this.x = 0.0;
        this.y = 0.0;
        this.owner = owner;
        this.state = new SpriteRenderer(sprites);
    }
    
    /**
     * Activating or deactivating a sprite also makes it visible again.
     */
    public final void setActive(final boolean active) {
        this.alive = active;
        this.visible = true;
    }
    
    public final boolean hasNoCaption() {
        return this.caption == null || this.caption.equals("");
    }
    
    public static void setFonts(final Font large, final Font small) {
        Sprite.labelFont = large;
        Sprite.smallFont = small;
    }
    
    public static Font getLabelFont() {
        return Sprite.labelFont;
    }
    
    public final void setHooking(final boolean flag) {
        this.state.setHooking(flag);
    }
    
    /**
     * lastSwingTime is stamped with the current wall-clock time whenever diving is set, in either
     * direction.
     */
    public final void setDiving(final boolean flag) {
        this.state.diving = flag;
        this.state.lastSwingTime = System.currentTimeMillis();
    }
    
    public final void setInterference(final boolean flag) {
        System.out.println("interference");
        this.state.boosting = flag;
        // The threshold is random within about ±10 degrees in radians. If armAngle is above it,
        // -60 degrees is used, otherwise +60.
        this.state.boostOffset = this.state.armAngle > (Math.random() - 0.5) * Math.toRadians(20.0) ? (float)Math.toRadians(-60.0) : (float)Math.toRadians(60.0);
    }
    
    public final void update(double time, final double factor, final boolean scaled) {
        final double now = time;
        final double millisPerSecond = 1000.0;
        // dt is the gap since the previous call, in seconds. Example: calls at 1000 and 1050 give
        // dt 0.05; with speed 200 and angle 0, vx is 0 and vy is 200, so y grows by 10. The first
        // call measures from 0.
        time -= this.prevTime;
        double dt = time / millisPerSecond;
        this.prevTime = now;
        // Gaps over 10 seconds move nothing, but prevTime is already updated, so the next call
        // measures from this one.
        if (dt > 10.0) {
            return;
        }
        if (scaled) {
            dt *= factor;
        }
        // stale position: stop and move to (-100, -100)
        if (now - this.lastUpdate > 5000.0) {
            // lastUpdate is not touched here, so the reset repeats on every update until it is
            // refreshed; with speed 0 the move below keeps (-100, -100).
            this.speed = 0.0;
            this.x = -100.0;
            this.y = -100.0;
        }
        this.vx = Math.sin(this.angle) * this.speed;
        this.vy = Math.cos(this.angle) * this.speed;
        this.moveTo(this.x + dt * this.vx, this.y + dt * this.vy, false);
    }
    
    /**
     * With snap false both coordinates are taken. With snap true, each axis changes only on a move
     * of 1.0 or more, so x 10.0 to 10.6 keeps 10.0. A locked sprite ignores every move.
     */
    final void moveTo(final double x, final double y, final boolean snap) {
        if (this.locked) {
            return;
        }
        if (!snap || Math.abs(this.x - x) >= 1.0) {
            this.x = x;
        }
        if (!snap || Math.abs(this.y - y) >= 1.0) {
            this.y = y;
        }
    }
    
    public final void setSelected(final boolean selected) {
        this.highlighted = selected;
        this.labelDirty = true;
    }

    public final void setTyping(final boolean typing) {
        this.shaded = typing;
        this.labelDirty = true;
    }

    /**
     * The player data carries no position, so every sprite is drawn as a skater.
     */
    final boolean isGoalie() {
        return false;
    }

    static void init() {
    }
    
    @Override
    public final String toString() {
        return "Sprite (" + this.x + "," + this.y + ")" + " caption=" + this.caption + " id=" + this.id + " team=" + this.team;
    }
}
