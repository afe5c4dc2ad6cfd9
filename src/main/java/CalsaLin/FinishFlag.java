package CalsaLin;

import unnamed.GameConstants;
import unnamed.ImageCache;
import unnamed.SpriteGroup;
import unnamed.TiledSprite;

/**
* Flag sprite placed at the left edge near the bottom of the screen.
**/
public final class FinishFlag {

	TiledSprite flagSprite;

	public FinishFlag(SpriteGroup layers) {
		flagSprite = new TiledSprite("/images/flag.png",ImageCache.getInstance().getImage("/images/flag.png").getWidth(),ImageCache.getInstance().getImage("/images/flag.png").getHeight());
		// x = -40 puts part of the flag beyond the left edge; its bottom sits padding above the
		// screen bottom.
		flagSprite.setPosition(-40,GameConstants.screenHeight-GameConstants.padding - flagSprite.getHeight());
		layers.appendSprite(flagSprite);
	}
}
