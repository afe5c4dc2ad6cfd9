package com.rennolix.efw.ui;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ConfigException;
import unnamed.FrameTable;
import unnamed.ImageCache;
import unnamed.LevelManager;
import unnamed.Localizer;
import unnamed.MenuItem;
import unnamed.ObjectSpawner;
import unnamed.RecordStore;
import unnamed.ScoreRecord;
import unnamed.ScreenInfo;
import unnamed.SettingsEntry;
import unnamed.TextWriterManager;

/**
 * Reads /res/config.xml and loads what it lists: images, fonts, stages, texts and menus. Then it
 * creates the engine and the loop, loads the saved settings and starts the game; when the midlet
 * starts again after a pause, it resumes the running game instead.
 */
public final class GameResources {
   /**
    * Set by readConfig, which must run before loadResources and loadSettings.
    */
   private EMidlet midlet;
   // the elements of config.xml in document order: each one's attributes, and its name under ""
   private final Vector elements = new Vector();

   /**
    * Reads the config; its root element gives the game's record id and the screen size.
    */
   public final void readConfig(EMidlet midlet) throws ConfigException, IOException {
      this.midlet = midlet;
      final KXmlParser parser = new KXmlParser();
      try {
         parser.setInput(new InputStreamReader(midlet.getClass().getResourceAsStream("/res/config.xml"), "UTF-8"));
         while(parser.next() != XmlPullParser.END_DOCUMENT) {
            // Only start tags are kept, so nesting is lost: a widget belongs to the last menu
            // element before it in the document.
            if(parser.getEventType() == XmlPullParser.START_TAG) {
               final Hashtable element = new Hashtable();
               // The empty key cannot clash with an attribute, since XML attribute names are never
               // empty.
               element.put("", parser.getName());
               for(int i = 0; i < parser.getAttributeCount(); i++) {
                  element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
               }
               this.elements.addElement(element);
            }
         }
      } catch (XmlPullParserException e) {
         throw new ConfigException(e.getMessage());
      }
      // The root element comes first in document order.
      final Hashtable game = (Hashtable) this.elements.elementAt(0);
      midlet.gameRecId = number(game, "recordId");
      ScreenInfo.getInstance().setSize(number(game, "width"), number(game, "height"));
   }

   /**
    * Loads everything the config lists and creates the engine and the loop; a midlet that
    * already has them is starting again after a pause and keeps them.
    */
   public final void loadResources() throws ConfigException, IOException {
      // Resources are loaded on the first start only; later starts reuse them.
      if(this.midlet.engine != null) {
         return;
      }
      final LevelMap engine = new LevelMap();
      Vector menu = null;
      // Index 0 is the root, which readConfig has already read.
      for(int i = 1; i < this.elements.size(); i++) {
         final Hashtable element = (Hashtable) this.elements.elementAt(i);
         final String tag = (String) element.get("");
         if("image".equals(tag)) {
            ImageCache.getInstance().loadImage(text(element, "name"));
         } else if("font".equals(tag)) {
            TextWriterManager.getInstance().addWriter(
                  new FrameTable(text(element, "name"), text(element, "sheet"), text(element, "table")));
         } else if("stage".equals(tag)) {
            LevelManager.getInstance().addStage(
                  new ScoreRecord(text(element, "suffix"), list(element, "images"), list(element, "sounds")));
         } else if("text".equals(tag)) {
            Localizer.put(text(element, "key"), text(element, "value"));
         } else if("menu".equals(tag)) {
            // The widgets that follow go into this list until the next menu element. A widget
            // before any menu finds menu null and fails.
            menu = new Vector();
            // The list is registered before it is filled; the engine keeps this same Vector, so
            // later additions show in the menu.
            engine.addMenu(text(element, "name"), menu);
         } else if("label".equals(tag) || "panel".equals(tag) || "tooltip".equals(tag) || "option".equals(tag)) {
            menu.addElement(widget(element, tag));
         }
      }
      // Published only after everything has loaded. Until then, and until a screen exists, the
      // canvas paints its loading screen.
      this.midlet.engine = engine;
      this.midlet.gameLoop = new GameLoop();
   }

   /**
    * The first time, loads the saved settings (best scores stay with their stage records) and
    * starts the game; later, resumes it with its live settings. Then the engine and the loop run.
    */
   public final void loadSettings() throws ConfigException, IOException {
      // No screen yet means the first start. A resume keeps the settings the game has changed
      // since then.
      if(this.midlet.userCanvas == null) {
         final Settings settings = new Settings();
         RecordStore.getInstance().open(this.midlet.getGameRecName());
         final SettingsEntry[] entries = RecordStore.getInstance().getEntries();
         // All entries are read at once, so the store can be closed before they are used.
         RecordStore.getInstance().close();
         for(int i = 0; i < entries.length; i++) {
            // Keys beginning with BestScore are left out of the settings.
            if(!entries[i].getKey().startsWith("BestScore")) {
               settings.put(entries[i]);
            }
         }
         this.midlet.settings = settings;
         this.midlet.start();
      } else {
         this.midlet.resume();
      }
      // The Timeline and the canvas loop restart together, after the game has started or resumed.
      this.midlet.engine.setPaused(false);
      this.midlet.gameLoop.paused = false;
   }

   // A label, a panel, a tooltip or an option selector of a menu; texts are keys of the Localizer
   // and are measured in the device font that menus are painted with.
   private static Widget widget(Hashtable element, String tag) throws ConfigException {
      final String name = text(element, "name");
      final Widget widget;
      // The writer is switched only while the texts are measured and is set back below, so menu
      // texts are measured in the font they are painted in.
      TextWriterManager.getInstance().saveSettings();
      TextWriterManager.getInstance().setWriterType(2);
      if("option".equals(tag)) {
         final OptionSelector option = new OptionSelector(name);
         // its text shows the current option, so the options come first
         option.setOptions(list(element, "options"), false);
         option.setKey(text(element, "key"), false);
         widget = option;
      } else {
         final String text = Localizer.translate(text(element, "text"));
         if("panel".equals(tag)) {
            final Panel panel = new Panel(name);
            panel.setText(text);
            // The target attribute is optional and may be null; the event attribute is required.
            panel.setItem(new MenuItem(text(element, "event"), (String) element.get("target")));
            widget = panel;
         } else if("tooltip".equals(tag)) {
            final Tooltip tooltip = new Tooltip(name);
            tooltip.setText(text);
            widget = tooltip;
         } else {
            final TextLabel label = new TextLabel(name);
            label.setText(text);
            widget = label;
         }
      }
      TextWriterManager.getInstance().loadSettings();
      // sized before it is placed: a tooltip lays its bubble out against its size and place
      widget.width = number(element, "width");
      widget.height = number(element, "height");
      widget.setPosition(number(element, "x"), number(element, "y"));
      // Colours are hexadecimal without a prefix: "FF8000" gives 0xFF8000.
      widget.textColor = Integer.parseInt(text(element, "color"), 16);
      if(element.get("border") != null) {
         // A border attribute gives a one-pixel border. Without it, borderWidth stays 0 and only
         // focus draws a frame.
         widget.borderColor = Integer.parseInt((String) element.get("border"), 16);
         widget.borderWidth = 1;
      }
      return widget;
   }

   /**
    * A missing attribute throws a ConfigException naming the element's tag and the attribute.
    */
   private static String text(Hashtable element, String attribute) throws ConfigException {
      final String value = (String) element.get(attribute);
      if(value == null) {
         throw new ConfigException(element.get("") + " has no " + attribute);
      }
      return value;
   }

   private static int number(Hashtable element, String attribute) throws ConfigException {
      try {
         // Decimal only; a value that is not a number also becomes a ConfigException.
         return Integer.parseInt(text(element, attribute));
      } catch (NumberFormatException e) {
         throw new ConfigException(element.get("") + " needs a number in " + attribute);
      }
   }

   // a comma separated attribute, or null when there is none
   private static String[] list(Hashtable element, String attribute) {
      final String value = (String) element.get(attribute);
      return (value == null) ? null : ObjectSpawner.split(value, ",");
   }
}
