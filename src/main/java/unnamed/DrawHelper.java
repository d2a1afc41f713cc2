/*
 * Instance wrapper that forwards box drawing to the static Ui.drawBox.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DrawHelper {

    public DrawHelper() {}

    public void draw(Graphics g, int x, int y, int w, int h) {
        Ui.drawBox(g, x, y, w, h);
    }
}
