package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/**
 * The game's own screen, which the canvas loop starts and renders each frame.
 */
public abstract class Screen {
   // milliseconds from one frame to the next
   int speed = 30;
   // milliseconds that the Timeline advances each frame
   int tickRate = 30;

   /**
    * The frame period while not paused; the loop sleeps whatever is left of it, at least 1 ms.
    */
   public final void setSpeed(int speed) {
      this.speed = speed;
   }

   /**
    * Independent of speed: speed 60 with tickRate 30 runs the Timeline at half of real time.
    */
   public final void setTickRate(int tickRate) {
      this.tickRate = tickRate;
   }

   /**
    * Called before every frame; a screen sets itself up on the first call.
    */
   public abstract void startGame();

   public abstract void render(Graphics g);
}
