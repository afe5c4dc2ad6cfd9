package CalsaLin;

import unnamed.GameConstants;
import unnamed.ImageCache;
import unnamed.SpriteGroup;
import unnamed.TiledSprite;

public final class CannonSprite {
	
	private static final int [] zeros = {0,0,0,0,0,0,0,0};
	private static final int [] flying = {0,1,2,3,4,5,6};
	private static final int [][] fire = {
		{0,0,0},
		{1,1,1},
		{2,2,2},
		{3,3,3},
		{4,4,4},
		{5,5,5,5,5},
		{6,6,6,6,6}
	};
	private TiledSprite mtsprite;
	private int frame;
	private SpriteGroup layers;

	
	public CannonSprite(SpriteGroup layers){
		this.layers = layers;
		reloadCannon();
	}
	
	/**
	 * Frees whichever cannon image for the previous or current level is cached, then loads the one
	 * for the current upgradeLevels[0]. Frames are square, using the image height as width.
	 */
	public final void reloadCannon() {
		frame = 0;
		if (mtsprite!=null) layers.removeSprite(mtsprite);
		if (ImageCache.getInstance().getImage("/images/cannon"+(GameConstants.upgradeLevels[0]-1)+".png") != null)
			ImageCache.getInstance().release("/images/cannon"+(GameConstants.upgradeLevels[0]-1)+".png");
		else if (ImageCache.getInstance().getImage("/images/cannon"+GameConstants.upgradeLevels[0]+".png")!= null)
			ImageCache.getInstance().release("/images/cannon"+GameConstants.upgradeLevels[0]+".png");
		
		ImageCache.getInstance().loadImage("/images/cannon"+GameConstants.upgradeLevels[0]+".png");
		mtsprite = new TiledSprite("/images/cannon"+GameConstants.upgradeLevels[0]+".png",ImageCache.getInstance().getImage("/images/cannon"+GameConstants.upgradeLevels[0]+".png").getHeight(),ImageCache.getInstance().getImage("/images/cannon"+GameConstants.upgradeLevels[0]+".png").getHeight());
		mtsprite.setPosition(GameConstants.cannonX - GameConstants.robotHeight/3,GameConstants.robotY);
		layers.appendSprite(mtsprite);
	}

	/**
	 * Only re-applies frames when the power level bucket (6 steps) derived from altitude2 changes,
	 * so unchanged values cost nothing.
	 */
	public final void setAngle(double altitude2) {
        if (mtsprite != null && PowerMeter.frameChanged(altitude2,6,frame)){
        	frame = PowerMeter.frameFor(altitude2,6);
    		PowerMeter.applyFrame(mtsprite,flying,zeros,fire,frame);
        }
	}
}
