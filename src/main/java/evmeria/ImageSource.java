/*
 * Declares a holder of one image that callers can set and read.
 */
package evmeria;

import java.awt.Image;

public interface ImageSource {
    void setImage(Image image);
    Image getImage();
}
