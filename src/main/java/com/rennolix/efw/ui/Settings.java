package com.rennolix.efw.ui;

import java.util.Hashtable;

import unnamed.SettingsEntry;

/**
 * The game's saved settings, as text values by key; the midlet stores them when it ends.
 */
public final class Settings {
   final Hashtable values = new Hashtable();

   public final String get(String key) {
      return (String) this.values.get(key);
   }

   public final void put(SettingsEntry entry) {
      // A later entry with the same key replaces the earlier one.
      this.values.put(entry.getKey(), entry.getValue());
   }
}
