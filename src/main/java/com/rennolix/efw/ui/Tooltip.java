/*
 * Panel that, when focused, draws a red outline and a rounded black bubble holding its text, with
 * a small arrow joining the bubble to the panel. layoutBubble recomputes the bubble geometry
 * whenever the position or text changes, and paint only reads it. Both switch the text writer to
 * type 2 and restore the earlier settings afterwards, so measuring and drawing use the same writer
 * without disturbing other widgets.
 */
package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

import unnamed.ScreenInfo;
import unnamed.TextWriterManager;

public final class Tooltip extends Panel {
   private boolean arrowUp;
   private int bubbleX;
   private int bubbleY;
   private int bubbleWidth;
   private int bubbleHeight;
   private int arrowX;

   public Tooltip(String name) {
      super(name);
   }

   public final void setPosition(int x, int y) {
      super.setPosition(x, y);
      this.layoutBubble();
   }

   public final void setText(String text) {
      super.setText(text);
      this.layoutBubble();
   }

   public final void paint(Graphics g) {
      this.paintBefore(g);
      g.translate(this.x, this.y);
      if(this.background != null) {
         this.background.paint(g);
      }

      if(this.foreground != null) {
         this.foreground.paint(g);
      }

      if(this.focused) {
         g.setColor(16711680);
         g.drawRect(0, 0, this.width - 1, this.height - 1);
         TextWriterManager.getInstance().saveSettings();
         TextWriterManager.getInstance().setWriterType(2);
         g.setColor(0);
         g.fillRoundRect(this.bubbleX, this.bubbleY, this.bubbleWidth, this.bubbleHeight, 8, 8);
         g.setColor(16777215);
         g.drawRoundRect(this.bubbleX, this.bubbleY, this.bubbleWidth, this.bubbleHeight, 8, 8);
         g.setColor(0);
         // The arrow is a triangle 8 wide whose tip touches the panel edge at arrowX + 4; its base
         // lies 9 pixels above the panel or 8 below it, and the two white lines outline its sides.
         g.fillTriangle(this.arrowX, this.arrowUp?-9:this.height + 8, this.arrowX + 8, this.arrowUp?-9:this.height + 8, this.arrowX + 4, this.arrowUp?0:this.height);
         g.setColor(16777215);
         g.drawLine(this.arrowX + 4, this.arrowUp?0:this.height, this.arrowX, this.arrowUp?-8:this.height + 8);
         g.drawLine(this.arrowX + 4, this.arrowUp?0:this.height, this.arrowX + 8, this.arrowUp?-8:this.height + 8);
         g.setColor(16777215);
         TextWriterManager.getInstance().drawText(g, this.text, this.bubbleX + 5, this.bubbleY + 1);
         TextWriterManager.getInstance().loadSettings();
      }

      g.translate(-this.x, -this.y);
      this.paintAfter(g);
   }

   // places the bubble on the side of the widget facing the screen centre
   private void layoutBubble() {
      if(this.text != null) {
         TextWriterManager.getInstance().saveSettings();
         TextWriterManager.getInstance().setWriterType(2);
         // The bubble is 10 wider than the text, which leaves room for the 5-pixel left margin
         // used when drawing.
         this.bubbleWidth = TextWriterManager.getInstance().stringWidth(this.text) + 10;
         this.bubbleHeight = TextWriterManager.getInstance().stringHeight(this.text);
         // In the left half of the screen the bubble aligns with the panel's left edge and the
         // arrow sits 8 in. Otherwise the bubble ends at the panel's right edge: a panel 40 wide
         // with a bubble 60 wide gives bubbleX -20.
         if(this.x < ScreenInfo.getInstance().getWidth() / 2) {
            this.bubbleX = 0;
            this.arrowX = 8;
         } else {
            this.bubbleX = this.width - this.bubbleWidth;
            this.arrowX = 0;
         }

         // In the top half the bubble sits 8 pixels below the panel. In the bottom half it sits 8
         // pixels above the panel, counting its own height.
         if(this.y < ScreenInfo.getInstance().getHeight() / 2) {
            this.bubbleY = this.height + 8;
            this.arrowUp = false;
         } else {
            this.bubbleY = -this.bubbleHeight - 8;
            this.arrowUp = true;
         }

         TextWriterManager.getInstance().loadSettings();
      }
   }
}
