/*
 * A cached, load-on-first-use image handle: instances are created by name through a static cache,
 * and nothing is read until getImage, getWidth or getHeight calls ensureLoaded. ensureLoaded reads
 * the bytes with ImageIO from a classpath resource or a URL, then asks the applet to prepare the
 * image and, if it is not ready, polls every 30 ms until imageUpdate marks it loaded, before
 * storing its size. setBase supplies the applet and prefix used for relative names.
 */
package ui;

import java.applet.Applet;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class LazyImage implements ImageObserver {
    private boolean loaded;
    private Applet applet;
    private Image image;
    private String path;
    private int width;
    private int height;
    /**
     * Keyed by the name as passed in, so a later request with another applet gets the first
     * instance back.
     */
    private static HashMap cache = new HashMap();
    private static boolean initialized = false;
    private static Applet defaultApplet;
    private static String basePath;

    protected void finalize() {
        if (this.image != null) {
            this.image.flush();
        }

    }

    public final int getWidth() {
        this.ensureLoaded();
        return this.width;
    }

    public final int getHeight() {
        this.ensureLoaded();
        return this.height;
    }

    public static void setBase(Applet applet, String base) {
        defaultApplet = applet;
        basePath = base;
    }

    private LazyImage(Applet applet, String name, boolean relative) {
        // Relative names get the base prefixed, e.g. base images/ and name a.png give
        // images/a.png; setBase must run before such names are first requested.
        this(applet, relative ? new StringBuilder(String.valueOf(basePath)).append(name).toString() : name);
    }

    private LazyImage(Applet applet, String path) {
        this.applet = applet;
        this.path = path;
    }

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
        boolean incomplete;
        // ALLBITS or ERROR ends the wait. Returning true asks AWT for further updates.
        if (!(incomplete = (infoflags & ALLBITS) != ALLBITS) || (infoflags & ERROR) != 0) {
            this.loaded = true;
        }

        return incomplete;
    }

    private void waitLoaded() {
        while (!this.loaded) {
            try {
                Thread.sleep(30L);
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Synchronized so concurrent callers read the image only once.
     */
    private synchronized void ensureLoaded() {
        if (this.image == null) {
            try {
                // a leading slash means a classpath resource, anything else is a URL; ImageIO.read(URL)
                // closes the stream it opens
                if (this.path.startsWith("/")) {
                    this.image = ImageIO.read(LazyImage.class.getClassLoader().getResource(this.path.substring(1)));
                } else {
                    this.image = ImageIO.read(new URL(this.path));
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // After a failed read the image stays null and the size stays 0 by 0; loaded is
                // set so nothing waits.
                this.loaded = true;
            }
        }

        if (this.image == null) {
            return;
        }

        // Later calls return here, because the first full pass already stored the size.
        if (this.loaded) {
            return;
        }

        // prepareImage returns true when the image is already fully prepared; otherwise AWT
        // reports progress through imageUpdate.
        if (this.applet.prepareImage(this.image, this)) {
            this.loaded = true;
        } else {
            // Blocks the calling thread until imageUpdate sees all bits or an error.
            this.waitLoaded();
        }

        this.width = this.image.getWidth(null);
        this.height = this.image.getHeight(null);
    }

    public final Image getImage() {
        this.ensureLoaded();
        return this.image;
    }

    public static LazyImage get(Applet applet, String name) {
        return getCached(applet, name, null);
    }

    public static LazyImage getDefault(String name) {
        return getCached(defaultApplet, name, null);
    }

    private static LazyImage getCached(Applet applet, String name, String unused) {
        LazyImage result;
        if ((result = (LazyImage)cache.get(name)) != null) {
            return result;
        } else {
            // names without a leading slash or a colon are resolved against the base path
            if (!name.startsWith("/") && name.indexOf(58) == -1) {
                result = new LazyImage(applet, name, true);
            } else {
                result = new LazyImage(applet, name, false);
            }

            cache.put(name, result);
            return result;
        }
    }
}
