/*
 * Shows wrapped text in a clipped window and scrolls it one text line per step. Up and down arrow
 * sprites mark whether more text lies above or below. setText must run before paint or scroll,
 * because it creates the TextBox and sets the overflow and arrow flags that scroll relies on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollText {
	public int scrollOffset;
	private TextBox textBox;
	private int lineCount;
	private int rowHeight;
	private int margin;
	public int textWidth;
	private SpriteFrame[] arrows;
	private boolean arrowUp, arrowDown;
	private boolean overflow;
	private Ui ui;

	public ScrollText(Ui host) {
		rowHeight = 8;
		textBox = null;
		lineCount = 0;
		scrollOffset = 0;
		margin = 10;
		// The width assumes a 240-pixel layout minus borderTotal and margin on each side: 240 - 2
		// × (6 + 10) = 208.
		textWidth = 240 - (GameScreen.borderTotal + margin << 1);
		arrows = null;
		overflow = false;
		reset();
		ui = host;
	}

	public final void reset() {
		scrollOffset = 0;
		overflow = false;
	}

	public final void paint(Graphics g, int top) {
		int i = lineCount * rowHeight;
		int j = MainCanvas.centerX - (textWidth >> 1);
		int k;
		// The window is centred on MainCanvas.centerX and, outside full-screen mode, pushed down
		// by marginTop.
		if (!GameScreen.fullScreenMode) k = GameScreen.marginTop + top;
		else k = top;
		g.setClip(j, k, textWidth, lineCount * rowHeight);
		textBox.paint(g, MainCanvas.centerX - (textWidth >> 1), k + scrollOffset, 4);
		if (arrowUp) drawArrow(g, 0, MainCanvas.centerX, k + 2, 0, true);
		if (arrowDown) drawArrow(g, 1, MainCanvas.centerX, k - 1 + i, 0, false);
	}

	public final void setText(String text, int rows) {
		// Despite the names, rowHeight here holds the number of visible rows and lineCount the
		// font height in pixels.
		rowHeight = rows;
		if (textBox == null)
			textBox = new TextBox(ui);
		else textBox.clear();
		((Ui) ui).setFont(MainCanvas.spriteSetA);
		lineCount = ((Ui) ui).getFontHeight();
		StringBuffer sb = new StringBuffer(text);
		TextTable.replaceAll(sb, "<br>", "\n");
		textBox.setText(sb.toString(), textWidth);
		// Overflow occurs when the wrapped text is taller than the window; with font height 10, 7
		// lines and 5 rows, 70 > 50.
		if (lineCount * textBox.getLineCount() > lineCount * rowHeight) {
			overflow = true;
			arrowUp = false;
			arrowDown = true;
		} else {
			overflow = false;
			arrowUp = false;
			arrowDown = false;
		}
	}

	public final void scroll(boolean up) {
		if (!overflow)	return;
		if (up) {
			scrollOffset += lineCount;
			if (scrollOffset >= 0) {
				scrollOffset = 0;
				arrowDown = true;
				arrowUp = false;
			} else {
				arrowUp = true;
				arrowDown = true;
			}
		} else {
			scrollOffset -= lineCount;
			// The lowest offset brings the last rows into view; 7 lines, 5 rows and font height 10
			// give -20.
			if (scrollOffset <= -(lineCount * (textBox.getLineCount() - rowHeight))) {
				arrowDown = false;
				arrowUp = true;
				scrollOffset = -(lineCount * (textBox.getLineCount() - rowHeight));

			} else {
				arrowUp = true;
				arrowDown = true;
			}
		}
	}

	private void drawArrow(Graphics g, int index, int x,
			int y, int reserved, boolean up) {
		// Arrow frames are loaded on first use.
		if (arrows == null) arrows = ByteUtil.loadFrames(2048);
		if (up) {
			g.setClip(x - arrows[index].getWidth(), y
					- (arrows[index].getHeight() << 1), arrows[index].getWidth(),
					arrows[index].getHeight());
			arrows[index].draw(g, x
					- arrows[index].getWidth(), y
					- (arrows[index].getHeight() << 1), 0);
		} else {
			g.setClip(x - arrows[index].getWidth(), y
					+ arrows[index].getHeight(), arrows[index].getWidth(),
					arrows[index].getHeight());
			arrows[index].draw(g, x
					- arrows[index].getWidth(), y
					+ arrows[index].getHeight(), 0);
		}
	}
}
