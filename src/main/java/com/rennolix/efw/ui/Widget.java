package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A named element of a menu with a place, a size and its colours. paintBefore and paintAfter keep
 * the clip of the Graphics that the widget changes while it paints.
 */
public abstract class Widget {
   final String name;
   int x;
   int y;
   int width;
   int height;
   boolean visible = true;
   boolean focused;
   /**
    * -1 means no background fill.
    */
   int backgroundColor = -1;
   Widget background;
   Widget foreground;
   int textColor;
   int borderColor;
   int borderWidth;
   /**
    * There is one saved clip per widget, so a widget's paintBefore and paintAfter must pair up
    * without nesting.
    */
   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipHeight;

   public Widget(String name) {
      this.name = name;
   }

   public void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   final void paintBefore(Graphics g) {
      this.clipX = g.getClipX();
      this.clipY = g.getClipY();
      this.clipWidth = g.getClipWidth();
      this.clipHeight = g.getClipHeight();
   }

   final void paintAfter(Graphics g) {
      g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
   }

   /**
    * A widget shares its Graphics with the rest of its menu, so it must leave translation and clip
    * as it found them, as Panel does.
    */
   public abstract void paint(Graphics g);
}
