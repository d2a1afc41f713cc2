/*
 * Draws rectangles and sprite regions, with rectangles clipped to the fixed area given at
 * construction; filled rectangles pick an opaque or an alpha fill from the color's top byte.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RectPainter {
   private int width;
   private int height;

   public RectPainter(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public final void drawRect(Graphics graphics, int x, int y, int boxWidth, int boxHeight, int color, boolean filled) {
      graphics.setColor(color);
      graphics.setClip(0, 0, this.width, this.height);
      if (filled) {
         int alpha;
         // Alpha is the top 8 bits of the ARGB color, and only 255 takes the opaque path; e.g.
         // 0x80FF0000 fills with alpha 128.
         if ((alpha = color >>> 24) == 255) {
            MainCanvas canvas = MainCanvas.instance;
            CanvasRenderer.fillBox(graphics, x, y, boxWidth, boxHeight);
         } else {
            MainCanvas canvas = MainCanvas.instance;
            CanvasRenderer.fillBoxAlpha(graphics, x, y, boxWidth, boxHeight, alpha);
         }
      } else {
         graphics.drawRect(x, y, boxWidth, boxHeight);
      }
   }

   public static void drawImageRegion(Graphics graphics, Sprite sprite, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight, int transform) {
      // Anchor 20 is top-left, so x and y place the region's top-left corner.
      graphics.drawRegion(sprite.image, srcX, srcY, srcWidth, srcHeight, transform, x, y, 20);
   }
}
