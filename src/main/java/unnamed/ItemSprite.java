/*
 * An animated sprite carrying an item type, a collision radius chosen from that type, and cached
 * half sizes for its centre. The radius is either a constant or half the height of a cached image,
 * so those images must be obtainable when the sprite is built. Deactivating it shows it and starts
 * its animation; while active, update advances frames and hides it after frameCount - 1 updates.
 */
package unnamed;

/**
 * <p>
 * Türüne göre çarpışma yarıçapı belirlenen, animasyonlu oyun nesnesi.
 */

public final class ItemSprite extends TiledSprite {

    private int type;
    private int radius;
    private int halfWidth;
    private int halfHeight;
    private int width;
    private boolean active;
    private boolean animating;
    private int timer;

    public ItemSprite(String imageName,
                      int cellWidth, int cellHeight, int type) {
    	super(imageName, cellWidth, cellHeight);
        this.type = type;

        // Türe göre çarpışma yarıçapı
        switch (this.type) {
        case 0:
            this.radius = ImageCache.getInstance().getImage("/images/batary.png").getHeight() / 2;
            break;
        case 1:
            this.radius = GameConstants.ITEM_RADIUS_1;
            break;
        case 2:
            this.radius = GameConstants.ITEM_RADIUS_2;
            break;
        case 3:
            this.radius = ImageCache.getInstance().getImage("/images/money.png").getHeight() / 2;
            break;
        case 5:
            this.radius = GameConstants.ITEM_RADIUS_5;
            break;
        case 6:
            this.radius = GameConstants.ITEM_RADIUS_6;
            break;
        case 7:
            this.radius = GameConstants.ITEM_RADIUS_7;
            break;
        case 8:
            this.radius = ImageCache.getInstance().getImage("/images/bigBatary.png").getHeight() / 2;
            break;
        case 9:
            this.radius = ImageCache.getInstance().getImage("/images/asteroid2.png").getHeight() / 2;
            break;
        case 11:
            this.radius = ImageCache.getInstance().getImage("/images/rocket.png").getHeight() / 2;
            break;
        case 12:
            this.radius = ImageCache.getInstance().getImage("/images/star.png").getHeight() / 2;
            break;
        case 13:
            this.radius = GameConstants.ITEM_RADIUS_13;
            break;
        // Types without a case, such as 4 and 10, get radius 1.
        default:
            this.radius = 1;
            break;
        }

        // Measured once from the size at construction; nothing in this class refreshes them if the
        // image or rotation changes later.
        this.halfWidth = this.getWidth() / 2;
        this.halfHeight = this.getHeight() / 2;
        this.width = this.getWidth();
        this.active = false;
        this.animating = false;
    }

    /**
     * Clearing the flag also resets the countdown to 0, so the next active run starts a fresh
     * pass; setting it leaves timer and animation state as they are.
     */
    public final void setActive(final boolean isActive) {
        // Etkinlik kalkınca görünür yap ve animasyonu baştan başlat
        if (!isActive) {
            this.setVisible(true);
            this.animating = true;
            this.timer = 0;
        };
        this.active = isActive;
    }

    public final boolean isActive() {
    	return this.active;
    }

    public final int getCenterX() {
    	return this.getX() + this.halfWidth;
    }

    public final int getCenterY() {
    	return getY() + this.halfHeight;
    }

    // Sağ kenarın x konumunu döndürür
    public final int getRight() {
    	return getX() + this.width;
    }
    
    public final int getType() {
    	return this.type;
    }

    /**
     * Magnets, bridges and black holes stay in play after a hit and keep colliding.
     */
    public final boolean isPersistent() {
        return this.type == 2 || this.type == 5 || this.type == 13;
    }

    public final int getRadius() {
    	return this.radius;
    }

    public final boolean isAnimating() {
    	return this.animating;
    }

    public final void setAnimating(boolean isAnimating) {
    	this.animating = isAnimating;
    }

    public final void update() {
        // Oyun sürerken ve animasyon açıkken güncelle
        if (!GameConstants.gameOver && this.animating) {

        	// Sonraki kareye geç
        	this.nextFrame();

            if (this.active) {
            	/*
                 * Kareler bir kez oynatıldıktan sonra nesne gizlenir ve
                 * sayaç durdurulur
                 */
            	if (this.timer == 0) {
            		// Trace with 4 frames: the first update sets timer to 3 and lowers it to 2,
            		// the second to 1, the third to 0, which hides the sprite; the -1 marker then
            		// keeps counting down and is never reloaded, since only 0 triggers a reload.
            		this.timer = getFrameCount() - 1;
            	}

            	this.timer--;
            	// A one-frame sequence hides on its first active update, where timer drops to -1
            	// and would never reach 0.
            	if (this.timer == 0 || getFrameCount() == 1) {
            		this.setVisible(false);
            		this.timer = -1;
                }
            }
        }
    }
}
