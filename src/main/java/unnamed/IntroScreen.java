/*
 * Runs the start-up sequence as a state machine advanced from onPaint: a white screen, then a
 * logo, then a splash image, then a sound on/off prompt, then the title screen. The logo and
 * splash stay up until their durations pass, measured from startTime. Each switch loads the next
 * state's sprites through loadImages. Key presses move the prompt to the title and the title to
 * GameState 2, while onHide and onShow free and reload sprites around visibility changes.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class IntroScreen extends GameState {
	// 4: blank screen, 1: logo, 0: splash, 2: prompt, 3: title screen
	public static int state;
	
	private MainCanvas ui;
	private GameScreen screen;
	
	private String promptText;
	private Sprite titleImage;
	private Sprite logoImage;
	private Sprite footerImage;
	private Sprite splashImage;
	private int blinkCounter = 0;
	private boolean blinkOn = false;
	private int blinkRate = 2;
	private boolean promptVisible = true;
	private int promptX = 0;
	private int promptY = 0;
	private int footerX = 0;
	private int footerY = 0;
	private long startTime = 0L;
	
	private static int splashDuration = 4500;
	private static int logoDuration = 3500;
	private static int blankDuration = 3500;

	public IntroScreen() {
		animator.notifyOnSwitch = true;
		animator.interval = 50L;
		animator.repeat = true;
		// The inherited context is cast here, so it must be the GameScreen instance.
		this.screen = (GameScreen) context;
		state = 4;
		ui = MainCanvas.instance;
	}

	/**
	 * When not visible, drops every sprite; onShow reloads only those the current state needs.
	 */
	public final void onHide(boolean visible) {
		if (!visible) {
			if (titleImage != null) {
				titleImage.release();
				titleImage = null;
			}
			if (logoImage != null) {
				logoImage.release();
				logoImage = null;
			}
			if (footerImage != null) {
				footerImage.release();
				footerImage = null;
			}
			if (splashImage != null) {
				splashImage.release();
				splashImage = null;
			}
		}
	}

	public final void onShow(boolean visible) {
		if (!visible) loadImages(state);
	}

	/**
	 * Loads only the sprites the given state draws and skips any already loaded; state 2 draws
	 * text only and needs none.
	 */
	private void loadImages(int current) {
		switch (current) {
		case 0:
			if (splashImage == null) {
				splashImage = new Sprite();
				splashImage.load(2050);
			}
			break;
		case 1:
			if (logoImage == null) {
				logoImage = new Sprite();
				logoImage.load(20481);
			}
			break;
		case 2:
			break;
		case 3:
			if (titleImage == null) {
				titleImage = new Sprite();
				titleImage.load(3075);
			}
			if (footerImage == null) {
				footerImage = new Sprite();
				footerImage.load(3073);
			}
			break;
		}
	}

	public final void onKeyPressed(int key) {
		switch (state) {
		// Both prompt keys lead to the title screen; 27 turns sound on and plays sound 0, while 29
		// turns it off and sets soundOff and barAnimating.
		case 2:
			if (key == 27) {
				state = 3;
				loadImages(state);
				ui.hud.reset();
				SoundPlayer.enabled = true;
				screen.menu.playSound(0);
			}
			if (key == 29) {
				state = 3;
				loadImages(state);
				ui.hud.reset();
				GameScreen.barAnimating = true;
				GameScreen.soundOff = true;
				SoundPlayer.enabled = false;
			}
			break;
		case 3:
			// Title-screen keys are ignored while the prompt is hidden.
			if (!promptVisible)
				return;
			if ((key == 21) || (key == 8)) {
				GameState.switchTo(2, true);
				GameScreen.gameState = 2;
			}
			break;
		}
	}

	public final void onPaint(Graphics g) {
		switch (state) {
		case 4:
			g.setColor(255, 255, 255);
			
			g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			// startTime starts at 0, so this test already passes on the first painted frame.
			if (System.currentTimeMillis() - startTime > blankDuration) {
				state = 1;
				startTime = System.currentTimeMillis();
				loadImages(state);
			}
			break;
		case 2:
			g.setColor(GameScreen.backgroundColor);
			g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			ui.setFont(MainCanvas.spriteSetB);
			ui.drawString(g, MainCanvas.font.getString(26), GameScreen.screenWidth >> 1, (GameScreen.screenHeight - ui.getFontHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
			this.screen.drawTwoLabels(g, MainCanvas.font.getString(16), MainCanvas.font.getString(19));
			break;
		case 1:
			g.setGrayScale(255);
			g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			RectPainter.drawImageRegion(g, logoImage, (GameScreen.screenWidth - logoImage.width >> 1),
					(GameScreen.screenHeight - logoImage.height >> 1), 0, 0, logoImage.width, logoImage.height, 0);
			if (System.currentTimeMillis() - startTime > logoDuration) {
				state = 0;
				startTime = System.currentTimeMillis();
				logoImage = null;
				loadImages(state);
			}
			break;
		case 0:
			g.setGrayScale(255);
			g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			RectPainter.drawImageRegion(g, splashImage, (GameScreen.screenWidth - splashImage.width >> 1),
					(GameScreen.screenHeight - splashImage.height >> 1), 0, 0, splashImage.width, splashImage.height, 0);
			if (System.currentTimeMillis() - startTime > splashDuration) {
				state = 2;
				loadImages(state);
			}
			break;
		case 3:
			RectPainter.drawImageRegion(g, titleImage, (GameScreen.screenWidth - titleImage.width >> 1), 0, 0, 0, titleImage.width, titleImage.height, 0);

			footerX = (GameScreen.screenWidth - footerImage.width >> 1);
			footerY = (GameScreen.screenHeight - footerImage.height);
			promptText = MainCanvas.font.getString(103);
			// The prompt starts two pixels left of centre per character; 20 characters on a
			// 240-wide screen give x 120 - 40 = 80.
			promptX = ((GameScreen.screenWidth >> 1) - (promptText.length() << 1));
			promptY = (GameScreen.screenHeight - (footerImage.height << 1) + 13);
			if (promptVisible) {
				g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
				g.setFont(Font.getFont(0, 1, 8));
				// Replaces the earlier promptY so the text sits one font height above the footer
				// image.
				promptY = (GameScreen.screenHeight - (footerImage.height + g.getFont().getHeight()));
				if (blinkOn)
					g.setColor(255, 255, 255);
				else
					g.setColor(0, 0, 0);
				g.drawString(promptText, promptX, promptY, Graphics.TOP
						| Graphics.LEFT);
			}
			g.setColor(-11785970);
			// A full-width strip behind the footer covers any width the footer image leaves bare.
			g.fillRect(0, footerY, GameScreen.screenWidth, footerImage.height);
			RectPainter.drawImageRegion(g, footerImage, footerX, footerY, 0, 0, footerImage.width, footerImage.height, 0);

			// toggle the prompt colour every few frames
			blinkCounter += 1;
			// With blinkRate 2, the colour flips whenever the counter is a multiple of 4. The wrap
			// from 101 to 0 adds an extra flip one frame after the flip at 100.
			if (blinkCounter > 100) blinkCounter = 0;
			if (blinkCounter % (blinkRate << 1) == 0) {
				if (blinkOn) blinkOn = false;
				else blinkOn = true;
			}
			break;
		}
	}
}
