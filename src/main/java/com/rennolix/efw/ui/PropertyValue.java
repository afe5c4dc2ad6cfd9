/*
 * Holds one named, indexed value loaded from resources, together with a type tag. setValue sets
 * the tag from the value's class. textLoaded and imageLoaded, the loader callbacks, store the
 * loaded text or image and leave the tag as it was.
 */
package com.rennolix.efw.ui;

import javax.microedition.lcdui.Image;

import unnamed.ResourceLoader;

final class PropertyValue extends ResourceLoader {
   private int type;
   private Object value;
   private String name;
   private int index;

   public PropertyValue() {
   }

   public final void setType(int type) {
      this.type = type;
   }

   public final int getType() {
      return this.type;
   }

   public final String getName() {
      return this.name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final int getIndex() {
      return this.index;
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   public final Object getValue() {
      return this.value;
   }

   // type 0 marks a text value, 1 any other value
   public final void setValue(Object value) {
      this.value = value;
      if(value instanceof String) {
         this.type = 0;
      } else {
         this.type = 1;
      }

   }

   public final void textLoaded(String value) {
      this.value = value;
   }

   public final void imageLoaded(Image value) {
      this.value = value;
   }
}
