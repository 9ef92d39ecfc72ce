/*
 * Abstracts the host environment: two base strings for assets, plus image fetching and
 * preparation.
 */
package ui;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.net.URL;

public interface AppletHost {
   String getRinkBase();

   String getLogoBase();

   Image getImage(URL url);

   boolean prepareImage(Image image, ImageObserver observer);
}
