/*
 * Paints component backgrounds either as a flat color fill or, when an image was registered for
 * that color, as the slice of the image that lies under the component. The slice is found by
 * measuring the component's screen offset from the shared static reference component and scaling
 * that offset into image pixels. Components laid over the reference therefore line up as one
 * continuous picture.
 */
package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements an image background using a cropped and scaled image buffer drawn at the same time as the 
 * component.
 */
public final class ImageBackground
{

    public static void register(Image image, Color color)
    {
        // The image is keyed by Color, so lookups by an equal color find it. Registering the same
        // color again replaces the earlier image.
        imageByColor.put(color, image);
    }

    public static boolean paintBackground(Graphics g, Component component)
    {
        return paintBackground(g, component, component.getBackground());
    }

    public static boolean paintBackground(Graphics g, Component component, Color color)
    {
        return paintBackgroundRegion(g, component, color, 0, 0, component.getWidth(), component.getHeight());
    }

    /**
     * Paint the background for a region.
     */
    public static boolean paintBackgroundRegion(Graphics g, Component component, Color color, int x, int y, int width, int height)
    {
        int x2 = 0;
        int y2 = 0;
        Image backgroundImage = null;
        // If no image is registered for the color, the region is filled with the plain color and
        // false is returned, so callers can tell that no image was drawn.
        if((backgroundImage = (Image)imageByColor.get(color)) == null)
        {
            g.setColor(color);
            g.fillRect(x, y, width, height);
            return false;
        }
        
        x2 = x;
        y2 = y;
        // Taking the smaller of the width and height ratios makes one scale work for both axes.
        // For example, a 1000x500 image over a 500x500 reference gives min(2, 1) = 1.
        float minScale = Math.min((float)backgroundImage.getWidth(null)/ (float)reference.getWidth(), 
        						  (float)backgroundImage.getHeight(null)/ (float)reference.getHeight());
        // If either component is not on screen, the offset stays at the region origin, as if the
        // component sat at the reference's corner.
        if(reference != null && component.isShowing() && reference.isShowing())
        {
            Point p1 = component.getLocationOnScreen();
            Point p2 = reference.getLocationOnScreen();
            x2 += p1.x - p2.x;
            y2 += p1.y - p2.y;
        }
        
        // The destination is the requested region. The source is the same rectangle shifted by the
        // component's offset and multiplied by minScale.
        g.drawImage(backgroundImage, x, y, width, height, 
        			(int)(minScale * x2), 
        			(int)(minScale * y2),
        			(int)(minScale * (x2 + width)),
        			(int)(minScale * (y2 + height)), null);
        return true;
    }

    public ImageBackground()
    {
    }

    private static Map imageByColor = new HashMap();
    public static Component reference;

}
