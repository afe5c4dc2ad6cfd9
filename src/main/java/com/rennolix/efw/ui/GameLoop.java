package com.rennolix.efw.ui;

/**
 * The state of the canvas loop: it runs frames while running and not paused.
 */
final class GameLoop {
   /**
    * The canvas loop only reads these; volatile lets it see writes made by other threads.
    */
   volatile boolean paused;
   /**
    * Once this is false, the loop exits after the current frame.
    */
   volatile boolean running = true;
}
