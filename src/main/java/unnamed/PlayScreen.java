/*
 * Play-state screen that forwards lifecycle, key and paint calls to a GameScene panel in mode 3,
 * and to an InstructionPopup while a transition is pending. While the static paused flag is set,
 * keys and painting instead drive an in-game menu whose static page selects the view: page 0 lists
 * five rows with a cursor, page 4 shows scrolling help text, and pages 6 and 7 show yes/no
 * dialogs. mode, subMode, page, paused and ignoreInput are static, so MainCanvas reads the same
 * values when choosing music. Confirming the page 6 dialog switches to screen slot 2 and sets
 * gameState 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PlayScreen extends GameState {
   GameScreen state;
   MainCanvas controller;
   /**
    * Cursor row on page 0, kept within 0..4 by wrapping.
    */
   private static int menuIndex = 0;
   public static int mode;
   public static int subMode;
   private GameScene itemPanel;
   private String text;
   /**
    * Text-table index of the help title drawn on page 4; set to 74 when the help text is loaded.
    */
   private int textY;
   public static boolean paused = false;
   static boolean ignoreInput = false;
   InstructionPopup popup;
   /**
    * Makes page 4 load the help text into the HUD only once; key 29 clears it when leaving the
    * page.
    */
   private boolean textShown = false;
   public static int page;
   private boolean painted = false;
   public boolean pendingFlag;
   private boolean drawn = false;

   /**
    * The animator is set to repeat at a 50 ms interval; mode starts at 1, where most handlers
    * return early.
    */
   public PlayScreen() {
      this.animator.notifyOnSwitch = true;
      this.animator.interval = 50L;
      this.animator.repeat = true;
      this.state = (GameScreen)context;
      this.controller = MainCanvas.instance;
      mode = 1;
      this.itemPanel = new GameScene(this);
      this.popup = new InstructionPopup(this);
      this.state.resetDialogAnim();
   }

   /**
    * Hidden while active and unpaused: sound stops, and in mode 3 the panel is told. A paused or
    * input-ignoring state returns at once, keeping sound and skipping the panel.
    */
   public final void onHide(boolean active) {
      if (active) {
         if (paused || ignoreInput) {
            return;
         }

         SoundPlayer.stopSound();
      }

      switch(mode) {
      case 1:
         return;
      case 2:
      default:
         break;
      case 3:
         this.itemPanel.onHide(active);
      }

   }

   /**
    * The timer reset makes the next delta count from this show rather than from before hiding. In
    * mode 3 the panel resumes with the active flag; an inactive show also restarts the popup in
    * every mode.
    */
   public final void onShow(boolean active) {
      GameScreen.frameTimer.reset();
      if (active) {
         switch(mode) {
         case 1:
            return;
         case 2:
         default:
            break;
         case 3:
            this.itemPanel.onResume(true);
         }
      } else {
         switch(mode) {
         case 2:
         default:
            break;
         case 3:
            this.itemPanel.onResume(false);
         }

         this.popup.restart();
      }

   }

   public final void onKeyReleased() {
      if (!paused && !GameScreen.transitionPending) {
         switch(mode) {
         case 1:
            return;
         default:
         }
      }

   }

   /**
    * While paused, keys drive the menu pages, except while the dialog is still moving. Otherwise a
    * pending transition sends keys to the popup, and mode 3 sends them to the panel.
    */
   public final void onKeyPressed(int keyCode) {
      if (paused) {
         int key = keyCode;
         PlayScreen self = this;
         if (!GameScreen.dialogMoving) {
            switch(key) {
            // Keys 1 and 18 move the cursor up on page 0, wrapping from 0 to 4, and on page 4
            // scroll the HUD with true.
            case 1:
            case 18:
               switch(page) {
               case 0:
                  --menuIndex;
                  if (menuIndex < 0) {
                     menuIndex = 4;
                  }
                  break;
               case 4:
                  self.controller.hud.scroll(true);
               }

               return;
            // Keys 6 and 24 move down, wrapping from 4 back to 0, or scroll with false on page 4.
            case 6:
            case 24:
               switch(page) {
               case 0:
                  ++menuIndex;
                  if (menuIndex >= 5) {
                     menuIndex = 0;
                  }
                  break;
               case 4:
                  self.controller.hud.scroll(false);
               }

               return;
            // Keys 8, 21 and 27 select. On page 0, row 2 toggles sound in place; any other row
            // sets page to row + 1, and the switch below acts on that new page in the same press,
            // e.g. row 4 sets page 5, which becomes page 6.
            case 8:
            case 21:
            case 27:
               if (page == 0) {
                  if (menuIndex == 2 && !GameScreen.soundOff) {
                     GameScreen.soundOff = true;
                     SoundPlayer.stopSound();
                     SoundPlayer.enabled = false;
                     return;
                  }

                  if (menuIndex == 2 && GameScreen.soundOff) {
                     GameScreen.soundOff = false;
                     SoundPlayer.enabled = true;
                     if (true) {
                        self.state.menu.playSound(5);
                     }
                     break;
                  }

                  if (menuIndex != 2) {
                     page = menuIndex + 1;
                  }
               }

               switch(page) {
               case 0:
                  if (SoundPlayer.enabled = !SoundPlayer.enabled) {
                     self.state.menu.playSound(5);
                     return;
                  }
                  SoundPlayer.stopSound();
                  return;
               case 1:
                  // Resume: for subMode 3 this restores mode 3, restarts track 3, resumes the
                  // panel and clears paused; then the cursor, HUD and popup layout are reset.
                  GameScreen.frameTimer.reset();
                  switch(subMode) {
                  case 3:
                     mode = subMode;
                     self.state.menu.playSound(3);
                     self.itemPanel.onResume(true);
                     paused = false;
                     ignoreInput = false;
                     break;
                  default:
                     break;
                  }

                  self.state.resetDialogAnim();
                  menuIndex = 0;
                  self.controller.hud.reset();
                  self.popup.layout();
                  return;
               case 2:
                  // Row 1 leads straight on to the confirm dialog on page 7.
                  page = 7;
                  return;
               case 4:
                  // Text size is 5, or 3 on a 320-wide screen at most 225 tall; the help text at
                  // entry 66 loads only on first entry and only for subMode 3.
                  GameScreen.textSize = 5;
                  if (GameScreen.screenHeight <= 225 && GameScreen.screenWidth == 320) {
                     GameScreen.textSize = 3;
                  }

                  if (!self.textShown) {
                     switch(subMode) {
                     case 3:
                        self.text = MainCanvas.font.getString(66);
                        self.controller.hud.scrollOffset = 0;
                        self.controller.hud.setText(self.text, GameScreen.textSize);
                        self.textY = 74;
                        self.textShown = true;
                        break;
                     default:
                        break;
                     }

                     return;
                  }
                  break;
               case 5:
                  page = 6;
                  return;
               case 6:
                  // On this dialog only key 27 confirms, since 8 and 21 are skipped; it returns to
                  // screen slot 2 with menu state 0 and track 0, and clears paused.
                  if (key != 8 && key != 21) {
                     self.state.resetDialogAnim();
                     menuIndex = 0;
                     int levelCount = MenuScreen.levelNames.length;
                     MenuScreen.state = 0;
                     switchTo(2, true);
                     GameScreen.gameState = 2;
                     self.state.menu.playSound(0);
                     paused = false;
                     ignoreInput = false;
                  }

                  return;
               case 7:
                  // Again only key 27 confirms; for subMode 3 it restores mode 3, unpauses,
                  // finishes the level through the panel and restarts track 3.
                  if (key != 8 && key != 21) {
                     GameScreen.frameTimer.reset();
                     switch(subMode) {
                     case 3:
                        mode = subMode;
                        paused = false;
                        menuIndex = 0;
                        self.itemPanel.finishLevel();
                        self.state.menu.playSound(3);
                        break;
                     default:
                        break;
                     }

                     self.state.resetDialogAnim();
                     break;
                  }

                  return;
               default:
                  break;
               }

               return;
            case 29:
               // Key 29 backs out, stopping sound on each exit: help returns to page 0 with the
               // cursor on row 3, the page 6 dialog returns with it on row 4, and page 7 returns
               // keeping the cursor. Page 5 goes on to 6, and page 3 is ignored.
               switch(page) {
               case 3:
                  return;
               case 4: {
                  page = 0;
                  SoundPlayer.stopSound();
                  menuIndex = 3;
                  self.textShown = false;
                  return;
               }
               case 5:
                  page = 6;
                  return;
               case 6: {
                  self.state.resetDialogAnim();
                  page = 0;
                  SoundPlayer.stopSound();
                  menuIndex = 4;
                  return;
               }
               case 7: {
                  self.state.resetDialogAnim();
                  page = 0;
                  SoundPlayer.stopSound();
                  break;
               }
               default:
                  break;
               }
               break;
            default:
               break;
            }

            return;
         }
      } else {
         // A pending transition takes every key, so the panel receives none until it clears.
         if (GameScreen.transitionPending) {
            this.popup.handleKey(keyCode);
            return;
         }

         switch(mode) {
         case 1:
            return;
         case 2:
         default:
            break;
         case 3:
            this.itemPanel.handleKey(keyCode);
         }
      }

   }

   /**
    * The panel updates only while input isn't ignored but is painted in mode 3 regardless; the
    * paused page is drawn over it, then the popup during an unpaused transition.
    */
   public final void onPaint(Graphics graphics) {
      if (!this.painted) {
         this.painted = true;
      }

      if (!ignoreInput) {
         switch(mode) {
         case 1:
         case 2:
         default:
            break;
         case 3:
            this.itemPanel.update();
         }
      }

      Graphics screenGraphics = graphics;
      PlayScreen painter = this;
      switch(mode) {
      case 1:
      case 2:
      default:
         break;
      case 3:
         painter.itemPanel.paint(screenGraphics);
      }

      if (paused) {
         Graphics menuGraphics = screenGraphics;
         PlayScreen menu = painter;
         int index;
         int cursorY;
         switch(page) {
         case 0:
            menu.itemPanel.paintBackground(menuGraphics);
            menu.itemPanel.paintPlaying(menuGraphics);
            menu.itemPanel.paintScores(menuGraphics);
            GameScreen stateRef = menu.state;
            GameScreen.drawFrame(menuGraphics);
            // Tightens line spacing to 3 on a 320-wide screen at most 225 tall; the value stays in
            // the static field afterwards.
            if (GameScreen.screenHeight <= 225 && GameScreen.screenWidth == 320) {
               GameScreen.lineSpacing = 3;
            }

            ((CanvasRenderer)menu.controller).setFont(MainCanvas.spriteSetB);
            int lineY;
            // Centers five rows vertically: top = (screenHeight - 5 * (fontHeight + spacing)) >>
            // 1; e.g. height 320, font 16 and spacing 4 give (320 - 100) / 2 = 110.
            int top = lineY = GameScreen.screenHeight - 5 * (((CanvasRenderer)menu.controller).getFontHeight() + GameScreen.lineSpacing) >> 1;

            for(index = 0; index < 5; ++index) {
               // Row text comes from entries 46..50; the row whose text is "Sound On" shows entry
               // 3 or 101 instead, depending on soundOff.
               if (MainCanvas.font.getString(index + 46).equalsIgnoreCase("Sound On")) {
                  if (!GameScreen.soundOff) {
                     ((CanvasRenderer)menu.controller).drawString(menuGraphics, MainCanvas.font.getString(3), GameScreen.screenWidth >> 1, lineY, 17);
                  } else {
                     ((CanvasRenderer)menu.controller).drawString(menuGraphics, MainCanvas.font.getString(101), GameScreen.screenWidth >> 1, lineY, 17);
                  }
               } else {
                  ((CanvasRenderer)menu.controller).drawString(menuGraphics, MainCanvas.font.getString(index + 46), GameScreen.screenWidth >> 1, lineY, 17);
               }

               lineY += GameScreen.lineSpacing + ((CanvasRenderer)menu.controller).getFontHeight();
            }

            // Cursor half-width is half the selected row's text width plus 5. cursorY is the row's
            // top plus half a font height, less baselineOffset; e.g. row 2 with the numbers above
            // gives 110 + 40 + 8 - baselineOffset.
            int cursorX = ((CanvasRenderer)menu.controller).stringWidth(MainCanvas.font.getString(46 + menuIndex)) / 2 + 5;
            cursorY = top + menuIndex * (GameScreen.lineSpacing + ((CanvasRenderer)menu.controller).getFontHeight()) + ((CanvasRenderer)menu.controller).getFontHeight() / 2 - GameScreen.baselineOffset;
            menu.drawn = true;
            menu.state.drawMenu(menuGraphics, cursorX, cursorY, menu.drawn);
            menu.state.drawTwoLabels(menuGraphics, MainCanvas.font.getString(15), MainCanvas.font.getString(14));
            break;
         case 1:
         case 2:
         case 3:
         case 5:
         default:
            break;
         case 4:
            // Help page: the scene stays underneath, the title sits 10 below titleBaseY, the
            // scrolling text starts 18 below it, and the clip is set back to the full screen
            // before the labels are drawn.
            menu.itemPanel.paintBackground(menuGraphics);
            menu.itemPanel.paintPlaying(menuGraphics);
            menu.itemPanel.paintScores(menuGraphics);
            GameScreen frameState = menu.state;
            GameScreen.drawFrame(menuGraphics);
            String title = MainCanvas.font.getString(menu.textY);
            int offset = 10;
            String titleText = title;
            Graphics titleGraphics = menuGraphics;
            // index is reused as half the title width plus 5, giving titleLeft and titleRight;
            // e.g. width 240 and title width 100 give 65 and 175.
            index = menu.controller.stringWidth(titleText) / 2 + 5;
            GameScreen.titleX = GameScreen.screenWidth >> 1;
            GameScreen.titleRight = (GameScreen.screenWidth >> 1) + index;
            GameScreen.titleLeft = (GameScreen.screenWidth >> 1) - index;
            ((CanvasRenderer)menu.controller).setFont(MainCanvas.spriteSetB);
            ((CanvasRenderer)menu.controller).drawString(titleGraphics, titleText, GameScreen.titleX, GameScreen.titleBaseY + offset, 17);
            menu.controller.hud.paint(menuGraphics, GameScreen.titleBaseY + 18);
            menuGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            menu.state.drawTwoLabels(menuGraphics, MainCanvas.font.getString(14), MainCanvas.font.getString(20));
            break;
         case 6:
         case 7:
            // Pages 6 and 7 share the scene backdrop and the yes/no labels 16 and 19, and differ
            // only in message entry 51 or 53.
            menu.itemPanel.paintBackground(menuGraphics);
            menu.itemPanel.paintPlaying(menuGraphics);
            menu.itemPanel.paintScores(menuGraphics);
            if (page == 6) {
               GameScreen dialogState = menu.state;
               String message = MainCanvas.font.getString(51);
               String yesLabel = MainCanvas.font.getString(16);
               String noLabel = MainCanvas.font.getString(19);
               int dialogX = GameScreen.dialogStyle;
               int dialogY = GameScreen.dialogColor;
               dialogState.drawDialog(menuGraphics, message, yesLabel, noLabel, dialogX, GameScreen.dialogColor, true, null);
            } else {
               GameScreen dialogState = menu.state;
               String message = MainCanvas.font.getString(53);
               String yesLabel = MainCanvas.font.getString(16);
               String noLabel = MainCanvas.font.getString(19);
               int dialogX = GameScreen.dialogStyle;
               int dialogY = GameScreen.dialogColor;
               dialogState.drawDialog(menuGraphics, message, yesLabel, noLabel, dialogX, GameScreen.dialogColor, true, null);
            }
         }
      }

      // The popup is drawn only while unpaused, matching how keys are routed.
      if (GameScreen.transitionPending && !paused) {
         painter.popup.paint(screenGraphics);
      }

   }
}
