/*
 * Produces team-coloured player sprites from three shared sheets set through setSheets: a base
 * sheet with placeholder colours, a back sheet drawn over each result, and a mask sheet whose
 * channels weight three scheme colours. updateColorSchemes builds one colour map per scheme. For
 * each scheme it renders eight strips of the base sheet through renderSprite and one tinted band
 * of the mask, putting primary results at slot 0 and secondary results at slot 1 of nine fixed
 * arrays. getSprite reads those arrays, and refresh re-renders with the last schemes. setSheets
 * has to run before updateColorSchemes, which reads the sheets directly.
 */
package evmeria;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.HashMap;

public final class PlayerSprites {

   private static BufferedImage baseSheet = null;
   private static Image backSheet = null;
   private static BufferedImage maskSheet = null;
   public static int spriteIndex0 = 0;
   public static int spriteIndex1 = 1;
   public static int spriteIndex2 = 2;
   public static int spriteIndex3 = 3;
   public static int spriteIndex4 = 4;
   public static int spriteIndex5 = 5;
   public static int spriteIndex6 = 6;
   public static int spriteIndex7 = 7;
   public static int spriteIndex8 = 8;
   public static int spriteIndex9 = 8;
   private Image[] spriteSet1 = new Image[2];
   private Image[] spriteSet2 = new Image[2];
   private Image[] spriteSet3 = new Image[2];
   private Image[] spriteSet4 = new Image[2];
   private Image[] spriteSet5 = new Image[2];
   private Image[] spriteSet6 = new Image[2];
   private Image[] spriteSet7 = new Image[2];
   private Image[] spriteSet8 = new Image[2];
   private Image[] spriteSet9 = new Image[2];
   /**
    * Holds the same arrays as the nine fields, so writing spriteSet1[x] and the others changes
    * what getSprite returns. Assigning a new array to a field would break that link.
    */
   private Image[][] spriteSets = new Image[][]{this.spriteSet1, this.spriteSet2, this.spriteSet3, this.spriteSet4, this.spriteSet5, this.spriteSet6, this.spriteSet7, this.spriteSet8, this.spriteSet9};
   private ui.ColorScheme primaryScheme;
   private ui.ColorScheme secondaryScheme;
   /**
    * Vertical shifts and mirror flags indexed by 48-pixel column (pixelX / 48), used when reading
    * the suit area. The default pair is all zeros and all false.
    */
   private static int[] rowOffsets;
   private static int[] defaultRowOffsets;
   private static boolean[] defaultRowFlips;
   private static boolean[] rowFlips;

   public static Image getBaseSheet() {
      return baseSheet;
   }

   /**
    * spriteSet picks one of the nine arrays. spriteIndex 0 gives null, 1 the primary-scheme image
    * and 2 the secondary-scheme image.
    */
   public final Image getSprite(int spriteSet, int spriteIndex) {
      return spriteIndex == 0 ? null : this.spriteSets[spriteSet][spriteIndex - 1];
   }

   /**
    * Packs the channels into a 24-bit RGB Integer, so 255, 0, 0 gives 16711680. Used as map keys,
    * these equal the boxed ints that renderSprite looks up.
    */
   private static Integer rgbColor(int red, int green, int blue) {
      return new Integer(red << 16 | green << 8 | blue);
   }

   // Maps placeholder colours of the sprite sheet to team colours; Integer values select a suit column.
   private HashMap buildColorMap(ui.ColorScheme colorScheme) {
      HashMap colorMap = new HashMap();
      colorMap.put(rgbColor(255, 0, 0), colorScheme.getColor(2));
      colorMap.put(rgbColor(192, 0, 0), colorScheme.getColor(2));
      colorMap.put(rgbColor(255, 64, 64), colorScheme.getPrimaryColor());
      colorMap.put(rgbColor(0, 255, 0), colorScheme.getColor(0));
      colorMap.put(rgbColor(0, 192, 0), colorScheme.getColor(0));
      colorMap.put(rgbColor(0, 255, 255), colorScheme.getColor(1));
      // This placeholder and the next map to the same colours as the cyan and bright green
      // placeholders above.
      colorMap.put(rgbColor(64, 64, 255), colorScheme.getColor(1 - 0));
      colorMap.put(rgbColor(64, 255, 64), colorScheme.getColor(1 - 1));
      // Channel-wise mean of colours 1 and 0 with integer division: (200,0,0) and (0,0,101) give
      // (100,0,50).
      colorMap.put(rgbColor(64, 160, 159), new Color((colorScheme.getColor(1 - 0).getRed() + colorScheme.getColor(1 - 1).getRed()) / 2, (colorScheme.getColor(1 - 0).getGreen() + colorScheme.getColor(1 - 1).getGreen()) / 2, (colorScheme.getColor(1 - 0).getBlue() + colorScheme.getColor(1 - 1).getBlue()) / 2));
      // Suit placeholders map to an Integer, which renderSprite treats as a suit column index
      // rather than a colour.
      colorMap.put(rgbColor(0, 0, 255), new Integer(colorScheme.suitIndex));
      colorMap.put(rgbColor(0, 0, 192), new Integer(colorScheme.suitIndex));
      return colorMap;
   }

   public final void updateColorSchemes(ui.ColorScheme primary, ui.ColorScheme secondary) {
      this.primaryScheme = primary;
      this.secondaryScheme = secondary;
      // Map 0 serves slot 0 (primary) and map 1 serves slot 1 (secondary) of every sprite array.
      HashMap[] colorMaps = new HashMap[]{this.buildColorMap(primary), this.buildColorMap(secondary)};

      for (int x = 0; x < 2; ++x) {
         this.spriteSet1[x] = this.renderSpriteDefault(baseSheet, 96, 48, 0, colorMaps[x]);
         // Only this strip, 960 pixels or 20 columns wide, uses the shifted and flipped column
         // tables. The other strips use the all-zero defaults.
         this.spriteSet2[x] = renderSprite(baseSheet, 960, 48, 48, colorMaps[x], rowOffsets, rowFlips);
         this.spriteSet3[x] = this.renderSpriteDefault(baseSheet, 768, 48, 96, colorMaps[x]);
         this.spriteSet4[x] = this.renderSpriteDefault(baseSheet, 576, 48, 240, colorMaps[x]);
         this.spriteSet5[x] = this.renderSpriteDefault(baseSheet, 480, 48, 144, colorMaps[x]);
         this.spriteSet6[x] = this.renderSpriteDefault(baseSheet, 480, 48, 192, colorMaps[x]);
         this.spriteSet7[x] = this.renderSpriteDefault(baseSheet, 624, 48, 288, colorMaps[x]);
         this.spriteSet8[x] = this.renderSpriteDefault(baseSheet, 480, 48, 336, colorMaps[x]);
         ui.ColorScheme colorScheme = x == 0 ? primary : secondary;
         BufferedImage sourceImage = maskSheet;
         int width = sourceImage.getWidth(null);
         // Each suit has its own 72-row band in the mask sheet: suitIndex 2 reads rows 144 to 215.
         int bandTop = colorScheme.suitIndex * 72;
         Color primaryColor = colorScheme.colors[0];
         Color secondaryColor = colorScheme.colors[1];
         Color shadowColor;
         BufferedImage tintedImage;
         // If any of the first three scheme colours is null, no tint is made and this slot holds
         // null.
         if((shadowColor = colorScheme.colors[2]) != null && primaryColor != null && secondaryColor != null) {
            boolean hasAlpha = sourceImage.getColorModel().hasAlpha();
            BufferedImage targetImage = new BufferedImage(width, 72, BufferedImage.TYPE_INT_ARGB);
            int[] shadowChannels = channelsOf(shadowColor);
            int[] primaryChannels = channelsOf(primaryColor);
            int[] secondaryChannels = channelsOf(secondaryColor);

             // The mask's red, green and blue channels weight the three scheme colours.
             for (int row = 0; row < 72; ++row) {
                 for (int j = 0; j < width; ++j) {
                     int pixelColor = sourceImage.getRGB(j, row + bandTop);
                     // A mask without an alpha channel counts as fully opaque. Fully transparent
                     // pixels are written as 0.
                     int pixelAlpha = hasAlpha ? pixelColor >>> 24 : 255;
                     if (pixelAlpha == 0) {
                         targetImage.setRGB(j, row, 0);
                     } else {
                         int redChannel = pixelColor >> 16 & 255;
                         int greenChannel = pixelColor >> 8 & 255;
                         int blueChannel = pixelColor & 255;
                         // Each channel is a weighted sum divided by 256 and then clamped. Mask
                         // (0,255,0) with primary (200,100,50) gives red 200*255/256 = 199, green
                         // 99 and blue 49.
                         int red = shadowChannels[0] * redChannel + primaryChannels[0] * greenChannel + secondaryChannels[0] * blueChannel;
                         int green = shadowChannels[1] * redChannel + primaryChannels[1] * greenChannel + secondaryChannels[1] * blueChannel;
                         int blue = shadowChannels[2] * redChannel + primaryChannels[2] * greenChannel + secondaryChannels[2] * blueChannel;
                         red /= 256;
                         green /= 256;
                         blue /= 256;
                         red = red < 0 ? 0 : (red > 255 ? 255 : red);
                         green = green < 0 ? 0 : (green > 255 ? 255 : green);
                         blue = blue < 0 ? 0 : (blue > 255 ? 255 : blue);
                         // Keeps the mask pixel's alpha and packs the clamped channels into ARGB.
                         targetImage.setRGB(j, row, pixelAlpha << 24 & -16777216 | red << 16 & 16711680 | green << 8 & '\uff00' | blue & 255);
                     }
                 }
             }

            tintedImage = targetImage;
         } else {
            tintedImage = null;
         }

         this.spriteSet9[x] = tintedImage;
      }

   }

   private static int[] channelsOf(Color c) {
      return new int[]{c.getRed(), c.getGreen(), c.getBlue()};
   }

   /**
    * Same as renderSprite, but with the all-zero column offsets and no flips.
    */
   private Image renderSpriteDefault(BufferedImage base, int width, int height, int srcY, HashMap colorMap) {
      return renderSprite(base, width, 48, srcY, colorMap, defaultRowOffsets, defaultRowFlips);
   }

    // Recolours a strip of the base sheet; suit placeholders are looked up in the suit area below row 576.
    private static Image renderSprite(BufferedImage base, int width, int height, int srcY, HashMap colorMap, int[] rowOffsets, boolean[] rowFlips) {
         BufferedImage result = SpriteArea.createBuffer(width, height, Transparency.TRANSLUCENT);

         for (int pixelX = 0; pixelX < width; ++pixelX) {
                 for (int pixelY = 0; pixelY < height; ++pixelY) {
                     int pixel;
                     // Pixels that fail this test, fully transparent ones among them, are not
                     // written to the result.
                     if ((pixel = base.getRGB(pixelX, pixelY + srcY)) > 16777216 || pixel < 0) {
                         Color mappedColor = null;
                         // The lookup drops the alpha byte, and the boxed int equals the Integer
                         // keys made by rgbColor.
                         Object colorKey = colorMap.get(0xFFFFFF & pixel);
                         if (colorKey instanceof Integer) {
                             int colorIndex = (Integer)colorKey;
                             int baseY;
                             int baseX;
                             // Each column reads the suit area at its own shift. At x 500, y 5,
                             // column 10 has offset -13 and no flip, giving baseY 594 and baseX 20
                             // + 48 * colorIndex. Flipped columns mirror both coordinates within
                             // the 48-pixel cell.
                             if (!rowFlips[pixelX / 48]) {
                                 baseY = pixelY + 576 - rowOffsets[pixelX / 48];
                                 baseX = pixelX % 48 + colorIndex * 48;
                             } else {
                                 baseY = 47 - pixelY + 576 - rowOffsets[pixelX / 48];
                                 baseX = 47 - pixelX % 48 + colorIndex * 48;
                             }

                             // If the shifted row falls outside the sheet, mappedColor stays null
                             // and the original pixel is kept.
                             if (baseY >= 0 && baseY < baseSheet.getHeight()) {
                                 mappedColor = (Color)colorMap.get(0x00FFFFFF & baseSheet.getRGB(baseX, baseY));
                             }
                         } else {
                             mappedColor = (Color)colorKey;
                         }

                         if (mappedColor != null) {
                             // Keeps the source pixel's alpha and takes only the RGB of the mapped
                             // colour.
                             result.setRGB(pixelX, pixelY, 0xFF000000 & pixel | 0x00FFFFFF & mappedColor.getRGB());
                         } else {
                             result.setRGB(pixelX, pixelY, pixel);
                         }
                     }
                 }
             }

         Graphics g = result.getGraphics();
         // Draws the matching region of the back sheet over the recoloured strip at the same
         // position.
         g.drawImage(backSheet, 0, 0, width, height, 0, srcY, width, srcY + height, null);
         g.dispose();
         return result;
    }

   /**
    * Base and mask are cast to BufferedImage, so both must be BufferedImage instances. Back can be
    * any Image because it is only drawn.
    */
   public static void setSheets(Image base, Image back, Image mask) {
      baseSheet = (BufferedImage)base;
      backSheet = back;
      maskSheet = (BufferedImage)mask;
   }

   /**
    * Does nothing until updateColorSchemes has stored both schemes.
    */
   public final void refresh() {
      if(this.primaryScheme != null && this.secondaryScheme != null) {
         this.updateColorSchemes(this.primaryScheme, this.secondaryScheme);
      }

   }

   static {
      // Only columns 6 to 12 and 16 to 22 are shifted, and only columns 13 to 16 are mirrored.
      int[] offsets = new int[23];
      offsets[6] = -5;
      offsets[7] = -7;
      offsets[8] = -9;
      offsets[9] = -9;
      offsets[10] = -13;
      offsets[11] = -9;
      offsets[12] = -7;
      offsets[16] = 10;
      offsets[17] = 14;
      offsets[18] = 14;
      offsets[19] = 12;
      offsets[20] = 1;
      offsets[21] = -2;
      offsets[22] = -3;
      rowOffsets = offsets;
      defaultRowOffsets = new int[19];
      defaultRowFlips = new boolean[20];
      boolean[] flips = new boolean[20];
      flips[13] = true;
      flips[14] = true;
      flips[15] = true;
      flips[16] = true;
      rowFlips = flips;
   }
}
