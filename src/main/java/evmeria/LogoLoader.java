package evmeria;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.net.URL;

import ui.AppletHost;

public final class LogoLoader implements ImageObserver, ImageSource {
    private String logoUrl;
    private Image image;
    private volatile boolean loaded = false;

    /**
     * Polls every 30 ms until loading finishes or fails, ignoring interrupts. It returns null for
     * an empty URL or a load error.
     */
    public final Image awaitImage() {
        while (!this.loaded) {
            try {
                Thread.sleep(30L);
            } catch (Throwable e) {
            }
        }

        return this.image;
    }

    /**
     * Waits for the load like awaitImage, so it must not be called on the event thread.
     */
    public final Image getImage() {
        return this.awaitImage();
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public LogoLoader(AppletHost host, String logoUrl, int width, int height, boolean flag) {
        this(host, logoUrl, width, height);
    }

    private LogoLoader(AppletHost host, String logoUrl, int width, int height) {
        this.logoUrl = logoUrl;
        // An empty URL counts as finished at once, leaving the image null.
        if (this.logoUrl.equals("")) {
            this.loaded = true;
        } else {
            try {
                this.image = host.getImage(new URL(this.logoUrl));
                // A false result means loading continues in the background, and imageUpdate sets
                // loaded later.
                if (!host.prepareImage(this.image, this)) {
                    return;
                }

                this.loaded = true;
            } catch (Throwable e) {
                System.err.println((new StringBuilder("Error loading logo ")).append(this.logoUrl).append(":").toString());
                this.logoUrl = "";
                this.image = null;
                this.loaded = true;
                e.printStackTrace();
            }

        }
    }

    /**
     * Flag 32 is ImageObserver.ALLBITS, which marks a complete image, and 16 is FRAMEBITS, a whole
     * frame of an animated one. Flag 64 is ERROR and 128 ABORT. Any of them ends awaitImage's wait.
     */
    public final boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // Keep receiving updates until the image is complete
        boolean incomplete;
        if (!(incomplete = (infoflags & (ALLBITS | FRAMEBITS)) == 0)) {
            this.loaded = true;
        }

        if ((infoflags & (ERROR | ABORT)) != 0) {
            System.out.println((new StringBuilder("ERROR loading logo ")).append(this.logoUrl).toString());
            this.loaded = true;
        }

        return incomplete;
    }
}
