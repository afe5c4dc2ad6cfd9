/*
 * Panel draws its text centred with the TextWriterManager's current writer and frames itself by
 * focus. The engine's menu sets focused and calls onSelect, and onSelect runs the MenuItem that
 * the config gave. paint moves the origin to the panel, clips to its box and draws in layers, then
 * restores the clip and the origin.
 */
package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

import unnamed.MenuItem;
import unnamed.TextWriterManager;

/**
 * A widget with a line of text that can be focused and selected; selecting it runs its menu item.
 */
public class Panel extends Widget {
   public interface Listener {
      void onChange();
   }

   String text;
   int textWidth;
   Listener listener;
   private MenuItem item;

   public Panel(String name) {
      super(name);
   }

   public void setText(String text) {
      this.text = text;
      // The width comes from the writer active now, so paint centres correctly only while that
      // same writer is active.
      this.textWidth = TextWriterManager.getInstance().stringWidth(text);
   }

   public final void setSize(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public final void setListener(Listener listener) {
      this.listener = listener;
   }

   public final void setItem(MenuItem item) {
      this.item = item;
   }

   public void onSelect(boolean selected) {
      // Deselection, or a panel without an item, does nothing.
      if(selected && this.item != null) {
         this.item.run();
      }
   }

   /**
    * Text centred in the box, framed by the border; a focused panel is framed in its text colour.
    */
   public void paint(Graphics g) {
      if(this.visible) {
         g.translate(this.x, this.y);
         // The outer clip is saved before clipRect narrows it, so paintAfter can hand the next
         // widget the full area.
         this.paintBefore(g);
         g.clipRect(0, 0, this.width, this.height);
         if(this.backgroundColor != -1) {
            g.setColor(this.backgroundColor);
            g.fillRect(0, 0, this.width, this.height);
         }
         if(this.background != null) {
            this.background.paint(g);
         }
         g.setColor(this.textColor);
         // A box 100 wide with text 40 wide puts the text at x 30.
         TextWriterManager.getInstance().drawText(g, this.text, (this.width - this.textWidth) / 2,
               (this.height - TextWriterManager.getInstance().stringHeight(this.text)) / 2);
         if(this.foreground != null) {
            this.foreground.paint(g);
         }
         g.setColor(this.focused ? this.textColor : this.borderColor);
         // A focused panel with borderWidth 0 still gets a one-pixel frame, and borderWidth 2
         // draws rectangles inset by 0 and 1.
         for(int i = 0; i < Math.max(this.borderWidth, this.focused ? 1 : 0); ++i) {
            g.drawRect(i, i, this.width - (i << 1) - 1, this.height - (i << 1) - 1);
         }
         this.paintAfter(g);
         g.translate(-this.x, -this.y);
      }
   }
}
