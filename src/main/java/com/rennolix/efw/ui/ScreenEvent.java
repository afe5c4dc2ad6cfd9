package com.rennolix.efw.ui;

/**
 * A request from a screen or a menu to the engine, such as OPENMENU with the menu's name.
 */
public final class ScreenEvent {
   final Screen source;
   final String type;
   final String target;

   public ScreenEvent(Screen source, String type, String target) {
      this.source = source;
      this.type = type;
      this.target = target;
   }

   public final void dispatch() {
      // Needs the engine to exist; handle runs on the caller's thread.
      EMidlet.getInstance().engine.handle(this);
   }
}
