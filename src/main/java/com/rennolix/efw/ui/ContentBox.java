/*
 * Widget that wraps one Actor and takes that actor's size as its own. paint translates to the box
 * origin, clips to the actor's size and has the actor draw at 0,0. It passes true when no
 * background colour is set (-1).
 */
package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

import unnamed.Actor;

public final class ContentBox extends Widget {
   private Actor content = null;

   public ContentBox(String name, Actor actor) {
      super(name);
      this.setContent(actor);
      this.x = 0;
      this.y = 0;
   }

   /**
    * The actor must be non-null, since its size is read at once.
    */
   public final void setContent(Actor content) {
      this.content = content;
      this.width = content.getWidth();
      this.height = content.getHeight();
   }

   public final void paint(Graphics g) {
      if(this.visible) {
         this.paintBefore(g);
         g.translate(this.x, this.y);
         g.setClip(0, 0, this.width, this.height);
         this.content.paint(g, 0, 0, this.backgroundColor == -1);
         g.translate(-this.x, -this.y);
         this.paintAfter(g);
      }
   }
}
