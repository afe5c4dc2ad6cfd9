/*
 * Holds an ordered, growable list of sprites, each present at most once, and paints the visible
 * ones through a viewport. Appending or inserting first removes any existing copy, so adding again
 * moves the sprite. Painting runs from the last index down, so index 0 is drawn last and ends on
 * top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * SpriteGroup sınıfı Sprite nesnelerini sıralı olarak tutar ve verilen
 * görüş alanı içinde çizer.
 */
public final class SpriteGroup {
	private int childCount;
	private Sprite[] children = new Sprite[4];
	private int originX;
	private int originY;
	private int clipWidth;
	private int clipHeight;
	
	public SpriteGroup() {
		// The default viewport starts at 0,0 with maximal size, so paint adds no clipping beyond
		// the caller's.
		this.setViewport(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public final void appendSprite(Sprite sprite) {
		this.removeAllOf(sprite);
		this.insertAt(sprite, this.childCount);
	}

	public final void insertSprite(Sprite sprite, int index) {
		if (this.childCount >= 0) {
			boolean contains = false;
			if (sprite != null) {
				for (int i = this.childCount; --i >= 0;) {
					if (this.children[i] == sprite) {
						contains = true;
						break;
					}
				}
			}
			// Nesne her zaman en başa eklenir
			if (!contains || this.childCount > 0) {
				this.removeAllOf(sprite);
				this.insertAt(sprite, 0);
				return;
			}
		}
		throw new IndexOutOfBoundsException();
	}

	public final void removeSprite(Sprite sprite) {
		this.removeAllOf(sprite);
	}

	public final void clear() {
		for (int i = this.childCount; --i >= 0; ) {
			this.removeAt(i);
		}
	}

	public final void paint(Graphics g, int x, int y) {

		// X, Y ekseninde sınırlı çizilen tuvali oluşturduğumuz yer.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// Translating by x - originX maps the viewport corner to (x, y) on screen; clipRect then
		// intersects the caller's clip with the viewport in those coordinates, and the steps after
		// the loop undo both.
		g.translate(x - this.originX, y - this.originY);
		g.clipRect(this.originX, this.originY, this.clipWidth, this.clipHeight);

		for (int i = this.childCount; --i >= 0;) {
			final Sprite child = this.children[i];
			if (child.visible) {
				child.draw(g);
			}
		}

		g.translate(this.originX - x, this.originY - y);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public final void setViewport(int x, int y, int width, int height) {
		if ((width < 0) || (height < 0)) {
			throw new IllegalArgumentException();
		} else {
			this.originX = x;
			this.originY = y;
			this.clipWidth = width;
			this.clipHeight = height;
		}
	}

	private void insertAt(Sprite sprite, int index) {
		if (this.childCount < this.children.length) {
			System.arraycopy(this.children, index, this.children, index + 1,
					this.childCount - index);
		} else {
			// When full, the array grows by 4, for example from 4 to 8 slots, copying the part
			// before index and shifting the rest up one in the new array.
			final Sprite[] grown = new Sprite[this.childCount + 4];
			System.arraycopy(this.children, 0, grown, 0, this.childCount);
			System.arraycopy(this.children, index, grown, index + 1,
					this.childCount - index);
			this.children = grown;
		}

		this.children[index] = sprite;
		this.childCount++;
	}

	/**
	 * Null is rejected here, so appending or inserting null throws NullPointerException before the
	 * list changes.
	 */
	private void removeAllOf(Sprite sprite) {
		if (sprite == null) {
			throw new NullPointerException();
		}
		// Verilen nesneyle eşleşen tüm çocukları kaldırır
		for (int i = this.childCount; --i >= 0;) {
			if (this.children[i] == sprite) {
				this.removeAt(i);
			}
		}
	}

	private void removeAt(int index) {
		System.arraycopy(this.children, index + 1, this.children, index,
				this.childCount - index - 1);
		this.children[--this.childCount] = null;
	}
}
