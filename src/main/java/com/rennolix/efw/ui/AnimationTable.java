package com.rennolix.efw.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.Timeline;

/**
 * The canvas of the midlet and its loop: it paints a loading screen until the game's screen
 * exists, then each frame starts and renders that screen (or paints the open menu), advances the
 * Timeline and shows the frame. Only the midlet's current canvas runs its loop.
 */
final class AnimationTable extends GameCanvas implements Runnable {
   // the game action of the last key released, handed to the open menu by the loop; a menu acts
   // once the key is up, so that the screen after it does not see the key still held
   private volatile int pendingAction;

   AnimationTable() {
      // false keeps key events flowing to keyReleased; with true, GameCanvas would suppress the
      // game keys' events and only getKeyStates would report them.
      super(false);
      this.setFullScreenMode(true);
   }

   protected final void keyReleased(int keyCode) {
      this.pendingAction = this.getGameAction(keyCode);
   }

   public final void run() {
      final EMidlet midlet = EMidlet.getInstance();
      final Graphics g = this.getGraphics();
      GameLoop loop = null;
      // The loop ends once another canvas becomes the midlet's current one or the loop stops
      // running. Until a GameLoop exists it keeps going and paints the loading screen.
      while(midlet.gameCanvas == this && (loop == null || loop.running)) {
         final long frameStart = System.currentTimeMillis();
         int speed = 30;
         if(loop == null) {
            loop = midlet.gameLoop;
         }
         final LevelMap engine = midlet.engine;
         final Screen screen = midlet.userCanvas;
         // keys reach only a menu that is open when they are handled
         final int action = this.pendingAction;
         this.pendingAction = 0;
         // Resets any translation and clip left by the last frame, so every screen and menu paints
         // from the top-left corner over the whole canvas.
         g.translate(-g.getTranslateX(), -g.getTranslateY());
         g.setClip(0, 0, this.getWidth(), this.getHeight());
         if(loop == null || engine == null || screen == null) {
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0xFFFFFF);
            g.setFont(Font.getDefaultFont());
            g.drawString("Loading...", this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
            this.flushGraphics();
         } else if(!loop.paused) {
            // While paused, nothing is drawn and the Timeline stands still; the loop only sleeps
            // the default 30 ms.
            speed = screen.speed;
            if(engine.isMenuOpen()) {
               // the menu's keys are spent here, not latched for the screen after it
               this.getKeyStates();
               if(action != 0) {
                  engine.keyPressed(action);
               }
            }
            // a menu item may have closed the menu and replaced the screen
            if(engine.isMenuOpen()) {
               engine.paintMenu(g);
            } else {
               // Goes through the midlet rather than the screen read above, because a menu item
               // may have replaced it. This frame's speed and tickRate still come from the earlier
               // screen.
               midlet.userCanvas.startGame();
               midlet.userCanvas.render(g);
            }
            // The Timeline advances by tickRate each frame, not by the time that passed, so a slow
            // frame slows the game.
            Timeline.getInstance().update(Timeline.getInstance().getTime() + screen.tickRate);
            this.flushGraphics();
         }
         try {
            // Sleeps for the rest of the frame, at least 1 ms: with speed 30, a 12 ms frame sleeps
            // 18 and a 40 ms frame sleeps 1.
            Thread.sleep(Math.max(1, speed - (System.currentTimeMillis() - frameStart)));
         } catch (InterruptedException e) {
            // An interrupt ends the loop.
            return;
         }
      }
   }
}
