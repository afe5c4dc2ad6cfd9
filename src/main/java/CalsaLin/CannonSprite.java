/*
 * Keeps a cannon sprite in a SpriteGroup matched to the bought cannon level and the aim angle. The
 * constructor calls reloadCannon, which swaps in the image named after
 * GameConstants.upgradeLevels[0] and re-adds the sprite. setAngle then changes the shown frame
 * through PowerMeter, using the static frame tables. Because the image path is read only in
 * reloadCannon, it has to run again after the cannon level changes.
 */
package CalsaLin;

import unnamed.GameConstants;
import unnamed.ImageCache;
import unnamed.SpriteGroup;
import unnamed.TiledSprite;

public final class CannonSprite {
	
	private static final int [] rotations = {0,0,0,0,0,0,0,0};
	private static final int [] frameIds = {0,1,2,3,4,5,6};
	private static final int [][] frameTable = {
		{0,0,0},
		{1,1,1},
		{2,2,2},
		{3,3,3},
		{4,4,4},
		{5,5,5,5,5},
		{6,6,6,6,6}
	};
	private TiledSprite sprite;
	private int frame;
	private SpriteGroup layers;

	
	public CannonSprite(SpriteGroup layers){
		this.layers = layers;
		reloadCannon();
	}
	
	public final void reloadCannon() {
		// Resetting frame means the next setAngle compares the angle against frame 0 for the fresh
		// sprite.
		frame = 0;
		// Removing the old sprite first keeps repeated reloads from stacking cannon sprites in the
		// group.
		if (sprite!=null) layers.removeSprite(sprite);
		if (ImageCache.getInstance().getImage("/images/cannon"+(GameConstants.upgradeLevels[0]-1)+".png") != null)
			ImageCache.getInstance().release("/images/cannon"+(GameConstants.upgradeLevels[0]-1)+".png");
		else if (ImageCache.getInstance().getImage("/images/cannon"+GameConstants.upgradeLevels[0]+".png")!= null)
			ImageCache.getInstance().release("/images/cannon"+GameConstants.upgradeLevels[0]+".png");
		
		ImageCache.getInstance().loadImage("/images/cannon"+GameConstants.upgradeLevels[0]+".png");
		// Frame width and height are both set to the image height, so each frame is a square tile.
		sprite = new TiledSprite("/images/cannon"+GameConstants.upgradeLevels[0]+".png",ImageCache.getInstance().getImage("/images/cannon"+GameConstants.upgradeLevels[0]+".png").getHeight(),ImageCache.getInstance().getImage("/images/cannon"+GameConstants.upgradeLevels[0]+".png").getHeight());
		sprite.setPosition(GameConstants.cannonX - GameConstants.robotHeight/3,GameConstants.robotY);
		layers.appendSprite(sprite);
	}

	/**
	 * Only re-applies frames when the frame bucket (6 steps) derived from the angle changes,
	 * so unchanged values cost nothing.
	 */
	public final void setAngle(double angle) {
        if (sprite != null && PowerMeter.frameChanged(angle,6,frame)){
        	frame = PowerMeter.frameFor(angle,6);
    		PowerMeter.applyFrame(sprite,frameIds,rotations,frameTable,frame);
        }
	}
}
