package com.rennolix.efw.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.TextWriterManager;
import unnamed.Timeline;
import unnamed.TimerManager;
import unnamed.VideoManager;

/**
 * The engine of the midlet: it holds the menus that config.xml describes, opens one when a screen
 * asks for it and passes it the keys, and pauses or shuts down the running parts of the game.
 */
final class LevelMap {
   /**
    * Maps menu names from config.xml to their widget lists, the same Vectors that GameResources
    * fills.
    */
   private final Hashtable menus = new Hashtable();
   // the widgets of the open menu, or null while the game shows
   private Vector menu;
   private int focus;

   void addMenu(String name, Vector widgets) {
      this.menus.put(name, widgets);
   }

   boolean isMenuOpen() {
      return this.menu != null;
   }

   /**
    * OPENMENU opens the named menu; RESTART closes the menu and gives the midlet a fresh screen.
    */
   void handle(ScreenEvent event) {
      if("OPENMENU".equals(event.type)) {
         this.menu = (Vector) this.menus.get(event.target);
         // -1 plus one forward step focuses the first panel, index 0 included. A menu without
         // panels keeps focus -1, so fire does nothing.
         this.focus = -1;
         this.moveFocus(1);
      } else if("RESTART".equals(event.type)) {
         // The menu is closed first, so the next frame starts and renders the new screen instead
         // of painting the menu.
         this.menu = null;
         EMidlet.getInstance().destroy();
         EMidlet.getInstance().start();
      }
   }

   /**
    * Up and down move the focus between the menu's panels; fire selects the focused one.
    */
   void keyPressed(int gameAction) {
      if(gameAction == GameCanvas.UP || gameAction == GameCanvas.DOWN) {
         this.moveFocus(gameAction == GameCanvas.UP ? -1 : 1);
      } else if(gameAction == GameCanvas.FIRE && this.focus >= 0) {
         ((Panel) this.menu.elementAt(this.focus)).onSelect(true);
      }
   }

   // focuses the next panel in the direction, wrapping around
   private void moveFocus(int direction) {
      final int count = this.menu.size();
      // Each widget is tried once, the current one last. A lone panel keeps its focus, and an
      // empty menu changes nothing.
      for(int step = 1; step <= count; step++) {
         // The extra + count and % count keep the index positive, since Java's % keeps the sign:
         // focus 0, moving up in 4 widgets, gives (-1 % 4 + 4) % 4 = 3.
         final int next = ((this.focus + direction * step) % count + count) % count;
         if(this.menu.elementAt(next) instanceof Panel) {
            if(this.focus >= 0) {
               ((Widget) this.menu.elementAt(this.focus)).focused = false;
            }
            this.focus = next;
            ((Widget) this.menu.elementAt(next)).focused = true;
            return;
         }
      }
   }

   /**
    * Paints the open menu on black, with the device's font.
    */
   void paintMenu(Graphics g) {
      g.setColor(0);
      // Fills the clip's size from the origin, which is the whole canvas as the loop sets it.
      g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
      // Menus are painted with writer type 2, and the game's writer is restored afterwards.
      TextWriterManager.getInstance().saveSettings();
      TextWriterManager.getInstance().setWriterType(2);
      for(int i = 0; i < this.menu.size(); i++) {
         ((Widget) this.menu.elementAt(i)).paint(g);
      }
      TextWriterManager.getInstance().loadSettings();
   }

   void setPaused(boolean paused) {
      if(paused) {
         Timeline.getInstance().pause();
      } else {
         Timeline.getInstance().resume();
      }
   }

   /**
    * Stops the timers, closes the videos and empties the Timeline; the menus stay.
    */
   void shutdown() {
      TimerManager.getInstance().clear();
      VideoManager.getInstance().closeAll();
      Timeline.getInstance().clear();
   }
}
