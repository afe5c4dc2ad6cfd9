/*
 * Abstract base for game objects that are drawn and updated each frame and whose width and height
 * are fixed at construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Actor {
	final int width;
	final int height;
	
	public Actor(final int width, final int height) {
		this.width = width;
		this.height = height;
		// Runs before any subclass field initializers, so an init override must not rely on them.
		init();
	}
	
	abstract void init();
	abstract void reset();
	
	public final int getWidth() {
		return width;
	}
	
	public final int getHeight() {
		return height;
	}
	
	public abstract void paint(final Graphics g, final int iX, final int iY, final boolean bIsSilhuette);
	public abstract void update();
}
