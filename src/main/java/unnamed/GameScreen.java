/*
 * Holds the shared static screen size, colours, layout metrics and game-progress values that other
 * screens read, and draws the common UI pieces. These pieces are the soft-key buttons, a bordered
 * box, a centred frame, a menu header with an optional progress bar, and a dialog that slides in
 * with a two-frame blinking icon. Screen size must be set before construction, because the
 * constructor builds the shared RectPainter from it. updateLayout must run before drawFrame, since
 * it computes the frame geometry and rewinds the dialog animation. drawDialog and drawMenu advance
 * their animations on every call, so they are meant to be called once per painted frame.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public final class GameScreen {
	public static int screenWidth;
	public static int screenHeight;
	public SoundPlayer menu;
	private Ui ui;
	public static boolean swapSoftKeys;
	public static byte modeEasy = 1;
	public static byte modeNormal = 2;
	public static byte modeHard = 3;
	public static RectPainter renderer;
	public static FrameTimer frameTimer;
	public static int gameState = 0;
	public static int levelCount = 10;
	public static int visibleRows = 4;
	private static Random random = new Random();
	public static boolean fullScreenMode;
	public static byte currentMode;
	public static int lives = 3;
	public static int score = 0;
	public static int buttonColor = -4287918;
	public static int buttonHighlightColor = -4831999;
	private int logoOffsetY;
	public static int spacing = 25;
	public int columnCount;
	public int columnOffset;
	public static int lineHeight = 8;
	public static int borderWidth = 4;
	public static int innerBorder = 2;
	/**
	 * Computed once at class load (4 + 2 = 6); later changes to borderWidth or innerBorder do not
	 * update it.
	 */
	public static int borderTotal = borderWidth + innerBorder;
	public static int headerHeight = 40;
	public static int frameColor = -11783660;
	public static int borderColor = -11783660;
	public static int backgroundColor = -219817;
	public static int marginLeft = 0;
	public static int marginTop = 0;
	public static int marginRight = 0;
	public static int barHeight = 30;
	public static int barStep = 1;
	private static int barBackColor = -13104894;
	private static int barFillColor = -2560;
	public static boolean progressMode = false;
	public static int progress = 0;
	private static int progressStep = 10;
	public static int barRight = 0;
	public static int barLeft = 0;
	private static int barStart = 0;
	/**
	 * Evaluated once at load as 0; drawMenu recomputes it from barLeft and progress as the bar
	 * advances.
	 */
	public static int barEnd = barLeft + progress;
	public static int barThickness = 1;
	public static boolean startRequested = false;
	public static boolean barReverse = false;
	public static boolean barAnimating = false;
	private static int frameWidth;
	private static int frameHeight;
	private static int frameX;
	public static int frameY;
	public static byte selectedItem;
	private static int logoLift = 30;
	private int dialogX;
	private boolean dialogArrived;
	private static int dialogWait = 0;
	private static int dialogStep = 0;
	private static int dialogWaitLimit = 15;
	private static int dialogStepLimit;
	private static int dialogStepMiddle;
	public static boolean dialogMoving = false;
	private boolean iconFirstFrame;
	private int blinkPause;
	private int blinkCount;
	private int blinkPauseLength;
	private int blinkInterval;
	private int blinkTicks;
	private int boxMargin;
	private int boxInset;
	private int iconLift;
	public static int levelIndex;
	public static int stageIndex;
	public static int savedProgress = 0;
	public static byte currentLevel;
	public static int initStep;
	public static boolean transitionPending;
	public static byte currentStep;
	public static boolean soundOff;
	public static boolean soundSwitching;
	public static int level1Progress;
	public static int level2Progress;
	public static int resultScreen = 3;
	public static boolean resultShown;
	// Rows of the layout tables are {x, y, w, h}.
	public static int yIndex = 1;
	public static int widthIndex = 2;
	public static int heightIndex = 3;
	// Title geometry, published by the last title drawn.
	public static int titleX;
	public static int titleLeft;
	public static int titleRight;
	public static int titleBaseY;
	public static int lineSpacing = 8;
	public static int baselineOffset = 2;
	public static int textSize;
	public static int menuOffsetY = 36;
	public static int contentTop;
	public static int menuShiftX = 20;
	public int sideMargin = 2;
	public static int bannerHeight = 16;
	public static int titleGap = 10;
	public static int hudOffset = 10;
	/**
	 * These copy frameColor, borderColor and buttonColor at class initialisation, so reassigning
	 * those fields later does not carry over.
	 */
	public static int headerStyle = frameColor;
	public static int selectColor = -1;
	public static int normalColor = borderColor;
	// Dialog fill and edge colours.
	public static int dialogStyle = buttonColor;
	public static int dialogColor = frameColor;

	/**
	 * For positive max this returns 0..max-1; a max of zero makes the modulo throw
	 * ArithmeticException.
	 */
	public static int nextInt(int max) {
		return Math.abs(random.nextInt()) % max;
	}

	public static int nextInt(int min, int max) {
		// The remainder is taken before abs, so it falls within -(range-1)..range-1 and abs folds
		// it into 0..range-1. Adding min gives min..max inclusive; for example, min 3 and max 5
		// give a range of 3 and results 3, 4 or 5.
		return Math.abs(random.nextInt() % (max + 1 - min)) + min;
	}

	public GameScreen() {
		logoOffsetY = 0;
		columnCount = 3;
		columnOffset = 43;
		dialogX = 0;
		dialogArrived = false;

		iconFirstFrame = true;
		blinkPause = 0;
		blinkCount = 0;
		blinkPauseLength = 15;
		blinkInterval = 1;
		blinkTicks = 0;
		boxMargin = 10;
		boxInset = 20;
		iconLift = 60;

		// Built from the current static screen size, so screenWidth and screenHeight must already
		// hold real values when a GameScreen is created.
		renderer = new RectPainter(screenWidth, screenHeight);
		frameTimer = new FrameTimer();
		ui = MainCanvas.instance;
		// Screens 320 or more pixels tall get six rows, others five, replacing the static default
		// of four.
		if (screenHeight >= 320)
			visibleRows = 6;
		else
			visibleRows = 5;
	}

	public final void updateLayout() {
		swapSoftKeys = false;
		// Swapping is on only when the MIDlet setting is exactly "true", "TRUE" or a single space;
		// any other value leaves it off.
		if (GameMIDlet.swapKeysSetting.equals("true")
				|| GameMIDlet.swapKeysSetting.equals("TRUE")
				|| GameMIDlet.swapKeysSetting.equals(" ")) swapSoftKeys = true;
		// Places the dialog back off the right edge, so the next drawDialog slides it in afresh.
		resetDialogAnim();
		frameWidth = screenWidth;
		// The frame spans the full width and half the height and is centred; on 240x320 this gives
		// width 240, height 160, x 0 and y 80.
		frameHeight = screenHeight >> 1;
		frameX = (screenWidth - frameWidth) / 2;
		frameY = (screenHeight - frameHeight) / 2;
	}

	public final void drawMenu(Graphics g, int offsetX, int top,
			boolean drawBar) {
		// The logo sits 20 pixels left of offsetX, or 80 pixels left on 360-wide screens.
		int i = offsetX - 20;
		if (screenWidth == 360) {
			i = offsetX - 80;
		}
		// Normally the bar spans centre ± offsetX; for example, width 240 and offsetX 50 give
		// barLeft 70 and barRight 170. Reverse mode keeps the right edge, puts barLeft 24 pixels
		// inside it and leaves barStart at its previous value.
		if (barReverse == false) {
			barRight = (screenWidth >> 1) + offsetX;
			barLeft = (screenWidth >> 1) - offsetX;
			barStart = (screenWidth >> 1) - offsetX;
		} else {
			barRight = (screenWidth >> 1) + offsetX;
			barLeft = (screenWidth >> 1) + offsetX - 24;
		}
		if (progressMode == false) {
			// Textures are loaded lazily into MenuScreen's static fields and kept there across
			// calls.
			if (MenuScreen.fontTexture == null) {
				MenuScreen.fontTexture = new Sprite();
				MenuScreen.fontTexture.load(10241);
			}
			if (MenuScreen.gridTexture == null) {
				MenuScreen.gridTexture = new Sprite();
				MenuScreen.gridTexture.load(19456);
			}
			if (MenuScreen.buttonTexture == null) {
				MenuScreen.buttonTexture = new Sprite();
				MenuScreen.buttonTexture.load(18433);
			}
			if (drawBar == false) {
				if (screenHeight == 400 && screenWidth == 360) {
					logoOffsetY = 35;
				}
				if (screenWidth == 360) {
					RectPainter.drawImageRegion(g, MenuScreen.fontTexture, i, top + logoOffsetY, 0, 0,
							MenuScreen.fontTexture.width, MenuScreen.fontTexture.height, 0);
				} else if (screenHeight <= 305) {
					RectPainter.drawImageRegion(g, MenuScreen.fontTexture, i, top - 8, 0, 0,
							MenuScreen.fontTexture.width, MenuScreen.fontTexture.height, 0);
				} else {
					RectPainter.drawImageRegion(g, MenuScreen.fontTexture, i, top, 0, 0,
							MenuScreen.fontTexture.width, MenuScreen.fontTexture.height, 0);
				}
				RectPainter.drawImageRegion(g, MenuScreen.buttonTexture, screenWidth >> 4, top - logoLift,
						0, 0, MenuScreen.buttonTexture.width, MenuScreen.buttonTexture.height, 0);
			} else {
				// The background bar sits half a font height plus its own thickness below top.
				renderer.drawRect(
						g,
						barStart,
						top + ((Ui) ui).getFontHeight() / 2 + barThickness,
						barRight - barLeft, barThickness, barBackColor, true);
			}
		} else {
			// This branch does not load the textures, so an earlier call with progressMode off
			// must have loaded them.
			if (drawBar == false) {
				if (screenHeight == 400 && screenWidth == 360) {
					logoOffsetY = 35;
				}
				if (screenWidth == 360) {
					RectPainter.drawImageRegion(g, MenuScreen.fontTexture, i, top + logoOffsetY, 0, 0,
							MenuScreen.fontTexture.width, MenuScreen.fontTexture.height, 0);
				} else if (screenHeight <= 305) {
					RectPainter.drawImageRegion(g, MenuScreen.fontTexture, i, top - 8, 0, 0,
							MenuScreen.fontTexture.width, MenuScreen.fontTexture.height, 0);
				} else {
					RectPainter.drawImageRegion(g, MenuScreen.fontTexture, i, top, 0, 0,
							MenuScreen.fontTexture.width, MenuScreen.fontTexture.height, 0);
				}
				RectPainter.drawImageRegion(g, MenuScreen.buttonTexture, screenWidth >> 4, top - logoLift,
						0, 0, MenuScreen.buttonTexture.width, MenuScreen.buttonTexture.height, 0);
			} else {
				renderer.drawRect(
						g,
						barStart,
						top + ((Ui) ui).getFontHeight() / 2 + barThickness,
						barRight - barStart, barThickness, barBackColor, true);
			}
			// Forward mode paints the fill, then grows it by progressStep (10) and publishes
			// barEnd; with barLeft 70, three calls give progress 30 and barEnd 100.
			if (barReverse == false) {
				renderer.drawRect(g, barLeft, top, progress, barThickness, barFillColor, true);
				progress += progressStep;
				barEnd = barLeft + progress;
			} else {
				// Reverse mode paints no fill; it only advances progress and clears barAnimating
				// once barEnd passes a point 10 pixels short of barRight.
				progress += progressStep;
				barEnd = barLeft + progress;
				if (barEnd > barRight - 10) barAnimating = false;
			}
		}
	}

	/**
	 * Each button is as wide as font string 15 plus 4 and as tall as the font plus 4, placed in a
	 * bottom corner. A label equal to font string 14 counts as empty and is not drawn.
	 */
	public final void drawTwoLabels(Graphics g, String leftLabel,
			String rightLabel) {
		// Only the local parameters are swapped, so callers always pass labels in their unswapped
		// order.
		if (swapSoftKeys) {
			String temp = leftLabel;
			leftLabel = rightLabel;
			rightLabel = temp;
		}
		((Ui) ui).setFont(MainCanvas.spriteSetA);
		g.setClip(0, 0, screenWidth, screenHeight);
		int i = ((Ui) ui).stringWidth(MainCanvas.font.getString(15)) + 4;
		int j = ((Ui) ui).getFontHeight() + 4;
		// The normal colour applies unless MenuScreen.state is 3, 4 or 8 or IntroScreen.state is
		// 2; even then, gameState 1 keeps the normal colour.
		if ((MenuScreen.state != 4)
				&& (MenuScreen.state != 3)
				&& (IntroScreen.state != 2)
				&& (MenuScreen.state != 8)
				|| (gameState == 1)) {
			if (!leftLabel.equals(MainCanvas.font.getString(14))) {
				// Each button is drawn as a fill, then a borderColor outline, then its label at
				// anchor 17 (TOP|HCENTER) three pixels below the box top. With a font height of
				// 12, j is 16, so on a 320-high screen the box starts at y 303 and the text at y
				// 306.
				renderer.drawRect(g, 0,
						(screenHeight - j - 1), i, j, buttonColor, true);
				renderer.drawRect(g, 0,
						(screenHeight - j - 1), i, j, borderColor, false);
				((Ui) MainCanvas.instance).drawString(g, leftLabel, i >> 1,
						(screenHeight - j + 2), 17);
			}
			if (!rightLabel.equals(MainCanvas.font.getString(14))) {
				renderer.drawRect(g,
						(screenWidth - i - 1), (screenHeight - j - 1), i, j, buttonColor, true);
				renderer.drawRect(g,
						(screenWidth - i - 1), (screenHeight - j - 1), i, j, borderColor, false);
				((Ui) MainCanvas.instance).drawString(g, rightLabel,
						screenWidth - (i >> 1), screenHeight - j + 2, 17);
			}
		} else {
			if (!leftLabel.equals(MainCanvas.font.getString(14))) {
				renderer.drawRect(g, 0,
						(screenHeight - j - 1), i, j, buttonHighlightColor, true);

				renderer.drawRect(g, 0,
						(screenHeight - j - 1), i, j, borderColor, false);
				((Ui) MainCanvas.instance).drawString(g, leftLabel, i >> 1,
						screenHeight - j + 2, 17);
			}
			if (!rightLabel.equals(MainCanvas.font.getString(14))) {
				renderer.drawRect(g,
						(screenWidth - i - 1), (screenHeight - j - 1), i, j, buttonHighlightColor, true);

				renderer.drawRect(g,
						(screenWidth - i - 1), (screenHeight - j - 1), i, j, borderColor, false);
				((Ui) MainCanvas.instance).drawString(g, rightLabel,
						screenWidth - (i >> 1), screenHeight - j + 2, 17);
			}
		}
	}

	/**
	 * Uses the same layout as drawTwoLabels but always uses buttonColor, whatever state the
	 * screens are in.
	 */
	public final void drawLabelsPlain(Graphics g, String leftLabel,
			String rightLabel) {
		if (swapSoftKeys) {
			String temp = leftLabel;
			leftLabel = rightLabel;
			rightLabel = temp;
		}
		((Ui) ui).setFont(MainCanvas.spriteSetA);
		g.setClip(0, 0, screenWidth, screenHeight);
		int i = ((Ui) ui).stringWidth(MainCanvas.font.getString(15)) + 4;
		int j = ((Ui) ui).getFontHeight() + 4;
		if (!leftLabel.equals(MainCanvas.font.getString(14))) {
			renderer.drawRect(g, 0,
					(screenHeight - j - 1), i, j, buttonColor, true);
			renderer.drawRect(g, 0,
					(screenHeight - j - 1), i, j, borderColor, false);
			((Ui) MainCanvas.instance).drawString(g, leftLabel, i >> 1,
					screenHeight - j + 2, 17);
		}
		if (!rightLabel.equals(MainCanvas.font.getString(14))) {
			renderer.drawRect(g,
					(screenWidth - i - 1), (screenHeight - j - 1), i, j, buttonColor, true);
			renderer.drawRect(g,
					(screenWidth - i - 1), (screenHeight - j - 1), i, j, borderColor, false);
			((Ui) MainCanvas.instance).drawString(g, rightLabel,
					screenWidth - (i >> 1), screenHeight
							- j + 2, 17);
		}
	}

	public final void drawDialog(Graphics g, String text,
			String leftLabel, String rightLabel, int fillColor, int edgeColor,
			boolean flag, Sprite sprite) {
		((Ui) ui).setFont(MainCanvas.spriteSetA);
		// Text is wrapped to the screen width minus borderTotal on each side. The box height is
		// the line count times the font height plus 40, centred vertically; 3 lines at font height
		// 12 on a 320-high screen give a height of 76 at y 122.
		Ui.textLayout.setText(text, (screenWidth - (borderTotal << 1)));
		int i = ((Ui) ui).getFontHeight() * Ui.textLayout.getLineCount() + 40;
		int j = screenHeight - i >> 1;
		renderer.drawRect(g, dialogX + 10, j, screenWidth - 20, i,
				fillColor, true);
		// Draws borderWidth one-pixel outlines, each inset one pixel further, to form a solid
		// edge.
		for (int k = 0; k < borderWidth; k++) {
			renderer.drawRect(g, dialogX + 10 + k,
					(j + k), (screenWidth - 20 - (k << 1)),
					(i - (k << 1)), edgeColor, false);
		}
		if (MenuScreen.tileTexture == null) {
			MenuScreen.tileTexture = new Sprite();
			MenuScreen.tileTexture.load(9216);
		}
		// the icon holds two frames side by side
		if (iconFirstFrame) {
			RectPainter.drawImageRegion(g, MenuScreen.tileTexture, dialogX
					+ (screenWidth - Ui.textLayout.getWidth() >> 1),
					(screenHeight - ((Ui) ui).getFontHeight() * Ui.textLayout.getLineCount() >> 1) - iconLift, 0, 0,
					MenuScreen.tileTexture.width / 2, MenuScreen.tileTexture.height, 0);
		} else {
			RectPainter.drawImageRegion(g, MenuScreen.tileTexture, dialogX
					+ (screenWidth - Ui.textLayout.getWidth() >> 1),
					(screenHeight - ((Ui) ui).getFontHeight() * Ui.textLayout.getLineCount() >> 1) - iconLift, MenuScreen.tileTexture.width / 2, 0,
					MenuScreen.tileTexture.width / 2, MenuScreen.tileTexture.height, 0);
		}
		// With blinkInterval 1, the tick counter reaches 2 on every third call and flips the icon
		// unless blinkPause is counting down. Once blinkCount exceeds blinkPauseLength (15), flips
		// stop for 15 calls.
		if (blinkCount > blinkPauseLength) {
			blinkPause = blinkPauseLength;
			blinkCount = 0;
		}
		if (blinkPause > 0) {
			blinkPause -= 1;
		} else {
			blinkPause = 0;
		}
		if (blinkTicks > blinkInterval) {
			if (blinkPause == 0) iconFirstFrame = !iconFirstFrame;
			blinkTicks = 0;
			blinkCount += 1;
		} else {
			blinkTicks += 1;
		}
		// Text uses the same centred position as the icon, which is raised by iconLift; both are
		// shifted by dialogX so they slide together.
		Ui.textLayout.paint(g, dialogX
				+ (screenWidth - Ui.textLayout.getWidth() >> 1), (screenHeight
				- ((Ui) ui).getFontHeight() * Ui.textLayout.getLineCount() >> 1), 17);
		drawTwoLabels(g, leftLabel, rightLabel);
		// With instant at 1, the wait branch is skipped. Each call moves the dialog left by twice
		// a fifth of the screen width until dialogStep reaches the middle (2), then pins it at x
		// 0. On a 240-wide screen the paints fall at x 240, 144, then 0 from the third call on,
		// and dialogMoving turns false from that third call.
		int instant = 1;
		GameScreen screen = this;
		dialogMoving = true;
		if ((dialogStep != dialogStepMiddle) && (!screen.dialogArrived)) {
			screen.dialogX -= 2 * (screenWidth / 5);
			dialogStep += 1;
		}
		if (dialogStep == dialogStepMiddle) {
			if ((dialogMoving) && (screen.dialogArrived)) {
				if (instant != 0) dialogMoving = false;
			}
			screen.dialogArrived = true;
			screen.dialogX = 0;
			if (instant == 0) {
				dialogWait += 1;
				if (dialogWait >= dialogWaitLimit) {
					screen.dialogArrived = false;
					dialogStep += 1;
				}
			}
		}
		// When dialogStep reaches the limit, the animation rewinds to its off-screen start.
		if (dialogStep >= dialogStepLimit) {
			screen.resetDialogAnim();
		}
	}

	public final void resetDialogAnim() {
		// The dialog starts fully past the right edge; with a limit of 5, the middle step is 5 >>
		// 1 = 2.
		dialogX = screenWidth;
		dialogArrived = false;
		dialogStepLimit = 5;
		dialogStepMiddle = (dialogStepLimit >> 1);
		dialogWait = 0;
		dialogStep = 0;
		dialogMoving = false;
	}

	public final void drawBox(Graphics g, int height, String leftLabel,
			String rightLabel, Sprite sprite) {
		// The box is centred vertically, starts boxMargin (10) from the left and is boxInset (20)
		// narrower than the screen, so on a 240-wide screen it spans x 10 to 230.
		int i = screenHeight - height >> 1;
		renderer.drawRect(g, 0 + boxMargin, i, screenWidth - boxInset, height,
				buttonColor, true);

		for (int j = 0; j < borderWidth; j++) {
			renderer.drawRect(g, 0 + boxMargin + j,
					(i + j), screenWidth - boxInset - (j << 1),
					(height - (j << 1)), frameColor, false);
		}
		drawTwoLabels(g, leftLabel, rightLabel);
	}

	public final void saveData() {
		int i = 0;
		int j = 0;
		// The buffer is written as two zero ints followed by savedProgress and stored as record 1,
		// so any reader must decode that same order.
		Ui.writePos = 0;
		Ui.buffer = new byte[512];
		Ui.write(i);

		Ui.write(j);
		Ui.write(savedProgress);

		Ui.saveRecord(1, Ui.buffer);
		System.out.println(new StringBuffer().append(
				"levelCompletedTrivia_saveeeeeeee0").toString());
		System.out.println(new StringBuffer().append(
				"levelCompletedRacing_saeeeeeeeee0").toString());
	}

	public static void drawFrame(Graphics g) {
		// Uses the geometry set by updateLayout to draw three nested fills: frameColor, then
		// borderColor inset by borderWidth, then buttonColor inset by borderWidth + innerBorder. A
		// 240x160 frame leaves a 228x148 inner panel.
		g.setClip(0, 0, screenWidth, screenHeight);
		renderer.drawRect(g, frameX, frameY, frameWidth, frameHeight, frameColor, true);

		renderer.drawRect(g, frameX + borderWidth, frameY + borderWidth,
				(frameWidth - (borderWidth << 1)), (frameHeight - (borderWidth << 1)), borderColor,
				true);

		renderer.drawRect(g, frameX + borderWidth + innerBorder,
				frameY + borderWidth + innerBorder, (frameWidth - ((borderWidth + innerBorder) << 1)),
				(frameHeight - ((borderWidth + innerBorder) << 1)), buttonColor, true);
	}

}
