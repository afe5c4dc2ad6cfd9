/*
 * Menu panel that shows a label followed by the current option, and moves to the next translated
 * option on each selection. setOptions translates the raw strings and setKey translates the label;
 * both then rebuild the shown text. Options must be set before any text, since setText reads
 * options[index].
 */
package com.rennolix.efw.ui;

import unnamed.Localizer;
import unnamed.MenuItem;

public final class OptionSelector extends Panel {
   private String[] options;
   private String[] rawOptions;
   private int index;
   private String label;
   private String key;

   public OptionSelector(String name) {
      super(name);
   }

   public final int getIndex() {
      return this.index;
   }

   /**
    * No range check is made; the index must lie within options, or setText throws.
    */
   public final void setIndex(int index) {
      this.index = index;
      this.setText(this.label);
   }

   public final String getKey() {
      return this.key;
   }

   public final void setText(String label) {
      this.label = label;
      super.setText((new StringBuffer()).append(this.label).append(" ").append(this.options[this.index]).toString());
      // Shrinks the width to fit narrower text but never widens it; a textWidth of 0 leaves the
      // size alone.
      if(this.textWidth < this.width && this.textWidth != 0) {
         this.setSize(this.textWidth, this.height);
      }

   }

   public final void setKey(String key, boolean unused) {
      this.key = key;
      this.setText(Localizer.translate(this.key));
   }

   public final String[] getOptions() {
      return this.options;
   }

   public final void setOptions(String[] rawOptions, boolean unused) {
      this.rawOptions = rawOptions;
      String[] translated = new String[this.rawOptions.length];

      for(int i = 0; i < rawOptions.length; ++i) {
         translated[i] = Localizer.translate(this.rawOptions[i]);
      }

      this.options = translated;
      this.setText(this.label);
   }

   public final String[] getRawOptions() {
      return this.rawOptions;
   }

   // advances to the next option, wrapping around
   public final void onSelect(boolean selected) {
      super.onSelect(selected);
      // Increments, then wraps: index 2 of 3 options becomes 0.
      this.index = ++this.index % this.options.length;
      if(this.options != null) {
         this.setText(this.label);
         if(this.listener != null) {
            this.listener.onChange();
         }
      } else {
         this.setItem((MenuItem)((Object[])null)[this.index]);
      }

   }
}
