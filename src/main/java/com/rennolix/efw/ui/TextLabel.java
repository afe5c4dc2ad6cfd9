/*
 * Widget that paints a text centred in its box, and wraps it word by word when the text is wider
 * than the box. Painting goes background colour, background widget, text, foreground, then border
 * rings, each ring inset one more pixel. Positions are measured with the shared TextWriterManager.
 */
package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

import unnamed.ObjectSpawner;
import unnamed.TextWriterManager;

public final class TextLabel extends Widget {
   private String text;
   private int textX;
   private int textY;

   public TextLabel(String name) {
      super(name);
      // Starts as a 150 by 150 box at the origin.
      this.width = 150;
      this.height = 150;
      this.x = 0;
      this.y = 0;
   }

   public final void setText(String text) {
      this.text = text;
   }

   public final void paint(Graphics g) {
      if(this.visible) {
         g.translate(this.x, this.y);
         this.paintBefore(g);
         g.setClip(0, 0, this.width, this.height);
         if(this.backgroundColor != -1) {
            g.setColor(this.backgroundColor);
            g.fillRect(0, 0, this.width - 1, this.height - 1);
         }

         if(this.background != null) {
            this.background.paint(g);
         }

         g.setColor(this.textColor);
         String text = this.text;
         // The text fits on one line, so it is centred both ways: text 100 wide in a box 150 wide
         // starts at x 25.
         if(TextWriterManager.getInstance().stringWidth(text) <= this.width) {
            this.textX = (this.width - TextWriterManager.getInstance().stringWidth(text)) / 2;
            this.textY = (this.height - TextWriterManager.getInstance().stringHeight(text)) / 2;
            TextWriterManager.getInstance().drawText(g, text, this.textX, this.textY);
         } else {
            // wrap the text word by word, centred vertically
            String[] words = ObjectSpawner.split(text, " ");
            int lines;
            // The line count is the text width divided by the box width, rounded up: 320 in 150
            // gives 3. It is used only to pick the starting y.
            if(TextWriterManager.getInstance().stringWidth(text) % this.width == 0) {
               lines = TextWriterManager.getInstance().stringWidth(text) / this.width;
            } else {
               lines = TextWriterManager.getInstance().stringWidth(text) / this.width + 1;
            }

            int lineX = 0;
            this.textX = 0;
            int lineY = (this.height - lines * TextWriterManager.getInstance().stringHeight(text)) / 2;
            this.textY = lineY;

            for(int i = 0; i < words.length; ++i) {
               TextWriterManager.getInstance().drawText(g, words[i], lineX, lineY);
               lineX += TextWriterManager.getInstance().stringWidth((new StringBuffer()).append(words[i]).append(" ").toString());
               // Moves to the next line before the following word when that word plus a space
               // would pass the right edge. The i + 2 test skips this look-ahead after the last
               // word.
               if(i + 2 <= words.length && lineX + TextWriterManager.getInstance().stringWidth((new StringBuffer()).append(words[i + 1]).append(" ").toString()) > this.width) {
                  lineY += TextWriterManager.getInstance().stringHeight(" ");
                  lineX = 0;
               }
            }
         }

         if(this.foreground != null) {
            this.foreground.paint(g);
         }

         g.setColor(this.borderColor);

         // Each pass draws one rectangle inset by i, so borderWidth 2 gives rings at offsets 0 and
         // 1.
         for(int i = 0; i < this.borderWidth; ++i) {
            g.drawRect(i, i, this.width - (i << 1) - 1, this.height - (i << 1) - 1);
         }

         this.paintAfter(g);
         g.translate(-this.x, -this.y);
      }
   }
}
