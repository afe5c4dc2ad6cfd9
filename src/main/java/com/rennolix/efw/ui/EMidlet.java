/*
 * MIDlet base that, on start, reads the application properties, decodes the purchase phone number
 * and fills the purchase texts with English defaults. It then reads the game config, shows the
 * canvas, and loads resources and settings. Subclasses supply start, destroy, pause and resume.
 * pauseApp pauses the engine and loop before delegating to pause. destroyApp stops the loop, shuts
 * down the engine and writes the settings map to a record store named JB followed by the game
 * record id. The instance stored in startApp is what getInstance returns.
 */
package com.rennolix.efw.ui;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ByteCipher;
import unnamed.ConfigException;
import unnamed.KeyInput;
import unnamed.ObjectSpawner;
import unnamed.RecordStore;
import unnamed.SettingsEntry;

public abstract class EMidlet extends MIDlet {
   /**
    * Set in startApp, so getInstance returns null until the platform has started the app.
    */
   private static EMidlet instance;
   AnimationTable gameCanvas;
   GameLoop gameLoop;
   LevelMap engine;
   Settings settings;
   String partner;
   String url;
   String platform;
   String userAgent;
   String extraId;
   String language;
   String isOpera;
   String partnerId;
   String mode;
   String buyPhone;
   String buyMessage;
   String producer;
   /**
    * Filled in by readConfig; it names the record store, so id 3 gives JB3.
    */
   int gameRecId;
   private String gameRecName;
   String appName;
   String gameName;
   String gameVersion;
   String buyDesc;
   String buyPrice;
   String buySuccess;
   String buySuccess2;
   String buySuccess3;
   String buyFail;
   String buyOk;
   String buyContinue;
   String buyQuit;
   String buyGame;
   String buyPlayDemo;
   int buyTryCount;
   int buyDemoCount;
   boolean showDemoScreen;
   Screen userCanvas;

   public final void startApp() {
      instance = this;
      this.appName = this.getAppProperty("MIDlet-Name");
      this.mode = this.getAppProperty("mode");
      this.partner = this.getAppProperty("p");
      this.url = this.getAppProperty("u");
      this.platform = this.getAppProperty("platform");
      this.userAgent = this.getAppProperty("ua");
      this.extraId = this.getAppProperty("xxx");
      this.language = this.getAppProperty("lang");
      this.isOpera = this.getAppProperty("isopera");
      this.partnerId = this.getAppProperty("partner");
      this.buyPhone = this.getAppProperty("buy-phone");
      String[] parts;
      // the phone number comes encrypted as '|'-separated byte values
      if(this.buyPhone != null) {
         // Each '|'-separated part must parse as a signed byte (-128 to 127); otherwise parseByte
         // throws out of startApp.
         parts = ObjectSpawner.split(this.buyPhone, "|");
         byte[] encoded = new byte[parts.length];

         for(int i = 0; i < encoded.length; ++i) {
            encoded[i] = Byte.parseByte(parts[i]);
         }

         ByteCipher cipher = new ByteCipher("CIPHER_KEY_PLACEHOLDER".getBytes());
         byte[] decoded = cipher.decrypt(encoded);
         // The decrypted bytes become the number through the platform's default encoding.
         this.buyPhone = new String(decoded);
      }

      this.buyMessage = this.getAppProperty("buy-message");
      // Set true only when the property is exactly the text false; a missing or any other value
      // leaves it false.
      this.showDemoScreen = "false".equals(this.getAppProperty("buy-showdemoscreen"));
      this.buyGame = this.getAppProperty("buy-buygame");
      if(this.buyGame == null) {
         this.buyGame = "Buy Game";
      }

      this.buyPlayDemo = this.getAppProperty("buy-playdemo");
      if(this.buyPlayDemo == null) {
         this.buyPlayDemo = "Play Game";
      }

      this.buyDesc = this.getAppProperty("buy-desc");
      if(this.buyDesc == null) {
         this.buyDesc = "Press continue for instant activation.";
      }

      this.buyPrice = this.getAppProperty("buy-price");
      if(this.buyPrice == null) {
         this.buyPrice = " ";
      }

      this.buySuccess = this.getAppProperty("buy-success");
      if(this.buySuccess == null) {
         this.buySuccess = "Congratulations!";
      }

      this.buySuccess2 = this.getAppProperty("buy-success2");
      if(this.buySuccess2 == null) {
         this.buySuccess2 = "Full version is activated.";
      }

      this.buySuccess3 = this.getAppProperty("buy-success3");
      if(this.buySuccess3 == null) {
         this.buySuccess3 = "Have Fun!";
      }

      this.buyFail = this.getAppProperty("buy-fail");
      if(this.buyFail == null) {
         this.buyFail = "Message delivery failed. Please try again later.";
      }

      this.buyOk = this.getAppProperty("buy-ok");
      if(this.buyOk == null) {
         this.buyOk = "OK";
      }

      this.buyContinue = this.getAppProperty("buy-continue");
      if(this.buyContinue == null) {
         this.buyContinue = "Continue";
      }

      this.buyQuit = this.getAppProperty("buy-quit");
      if(this.buyQuit == null) {
         this.buyQuit = "Quit";
      }

      String tryCount = this.getAppProperty("buy-trycount");
      if(tryCount == null) {
         tryCount = "1";
      }

      // Defaults to one try; a value that is not a number makes parseInt throw.
      this.buyTryCount = Integer.parseInt(tryCount);
      this.producer = this.getAppProperty("producer");
      // Tries the lowercase property first, then the capitalised one, then a built-in default.
      if(this.producer == null) {
         this.producer = this.getAppProperty("Producer");
         if(this.producer == null) {
            this.producer = "gamestudio";
         }
      }

      GameResources resources = new GameResources();

      // Config errors are printed and startup carries on. A NullPointerException is taken to mean
      // config.xml is absent from /res, and gameRecName then stays null.
      try {
         resources.readConfig(this);
         this.gameRecName = new StringBuffer("JB").append(this.gameRecId).toString();
      } catch (ConfigException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (NullPointerException e) {
         System.out.println("******CONFIG.XML FILE NOT FOUND UNDER \"/res\" DIRECTORY******");
         e.printStackTrace();
      }

      // The canvas is shown and its thread started before resources load, so it is already running
      // while loadResources and loadSettings proceed.
      this.gameCanvas = new AnimationTable();
      Display.getDisplay(this).setCurrent(this.gameCanvas);
      (new Thread(this.gameCanvas)).start();
      KeyInput.getInstance().setCanvas(this.gameCanvas);

      try {
         resources.loadResources();
         resources.loadSettings();
      } catch (ConfigException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Hooks for subclasses: destroy runs inside releaseResources after the engine shuts down, and
    * pause runs at the end of pauseApp.
    */
   public abstract void start();

   public abstract void destroy();

   public abstract void pause();

   public abstract void resume();

   public final void pauseApp() {
      // Before loading has made the engine and the loop, or after they were released, there is
      // nothing of theirs to pause.
      if(this.engine != null && this.gameLoop != null) {
         this.engine.setPaused(true);
         this.gameLoop.paused = true;
      }
      this.pause();
   }

   public final void destroyApp(boolean unconditional) {
      this.releaseResources();
   }

   public static EMidlet getInstance() {
      return instance;
   }

   public String getGameRecName() {
      return this.gameRecName;
   }

   public String getMoreGamesBase() {
      // Chooses one of two more-games links, depending on whether producer still holds the
      // built-in default.
      return this.producer.equals("gamestudio")?"http://studio.example/?linksource=moregames":"http://portal.example/game/?partner=GS";
   }

   /**
    * Needs engine, which is null before loading and after releaseResources.
    */
   public void pauseGame(boolean paused) {
      this.engine.setPaused(paused);
   }

   public Settings getSettings() {
      return this.settings;
   }

   public Screen getUserCanvas() {
      return this.userCanvas;
   }

   public void setUserCanvas(Screen userCanvas) {
      this.userCanvas = userCanvas;
   }

   /**
    * Stops the loop first. With an engine present, it then pauses and shuts down the engine, calls
    * destroy and saves the settings. Both references are cleared last, so a second call only
    * clears them again.
    */
   final void releaseResources() {
      if(this.gameLoop != null) {
         this.gameLoop.paused = true;
         this.gameLoop.running = false;
      }

      if(this.engine != null) {
         this.engine.setPaused(true);
         this.engine.shutdown();
         this.destroy();
         Settings current = this.settings;
         // Opened under the name built in startApp; it is closed even when there are no settings
         // to write.
         RecordStore.getInstance().open(getInstance().getGameRecName());
         // persist every stored setting as a key/value entry
         if(current.values.size() > 0) {
            SettingsEntry[] entries = new SettingsEntry[current.values.size()];
            Enumeration keys = current.values.keys();

            // Keys and values are cast to String, so the map must hold only strings. The array is
            // sized from the map and filled in enumeration order.
            for(int i = 0; keys.hasMoreElements(); ++i) {
               String key = (String)keys.nextElement();
               entries[i] = new SettingsEntry(key, (String)current.values.get(key));
            }

            RecordStore.getInstance().save(entries);
         }

         RecordStore.getInstance().close();
      }

      this.gameLoop = null;
      this.engine = null;
   }
}
