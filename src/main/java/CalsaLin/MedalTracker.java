/*
 * Awards medals from flight results and flashes the earned medal's icon for a while. Callers set
 * the public counters airHits, groundHits, robotY and touchedGround. checkMedals reads them
 * together with GameConstants.worldX and calls showMedal for each threshold met. showMedal marks a
 * new medal in GameConstants.medalFlags, saves it and starts the display. update must be called
 * every frame to count the display down, toggle visibility, and finally remove the sprite and
 * release its image.
 */
package CalsaLin;

import unnamed.Animations;
import unnamed.GameConstants;
import unnamed.ImageCache;
import unnamed.SaveData;
import unnamed.SpriteGroup;
import unnamed.TiledSprite;

public final class MedalTracker {
	private SpriteGroup layers;

	private boolean medalsdisplay;
	private boolean blink;
	private int blinktime;
	private int medalstime;
	public int groundHits;
	private TiledSprite medals2Sprite;
	public int airHits;
	public double robotY;
	public static boolean touchedGround;
	
	public MedalTracker(SpriteGroup layers){
		this.layers = layers;
	}
	
	private void showMedal(int index){
		// An already-set flag skips everything, so repeated checks never re-save or re-show a
		// medal.
		if (GameConstants.medalFlags[index]!=1){
			GameConstants.medalFlags[index]=1;
			SaveData.saveMedals();
			if(medals2Sprite!=null){
				layers.removeSprite(medals2Sprite);
			}
			if (ImageCache.getInstance().getImage("/images/medals2.png") == null)
				ImageCache.getInstance().loadImage("/images/medals2.png");
			
			// medals2.png is cut into 6 columns by 2 rows of frames, and the medal index selects
			// the frame.
			medals2Sprite = new TiledSprite("/images/medals2.png",ImageCache.getInstance().getImage("/images/medals2.png").getWidth()/6,ImageCache.getInstance().getImage("/images/medals2.png").getHeight()/2);
			medals2Sprite.setPosition(GameConstants.screenWidth-medals2Sprite.getWidth()-10,10);
			medals2Sprite.setFrame(index);
				
			medals2Sprite.setVisible(true);
			
			// The icon stays for 80 update calls, and visibility flips every 10 calls, which gives
			// 8 flips.
			medalstime = 80;
			blinktime   = 10;
			blink       = true;
			layers.appendSprite(medals2Sprite);
			layers.insertSprite(medals2Sprite,0);
			medalsdisplay = true;
		}
	}
	
	public final void update(){
		if (medalsdisplay){
			if (medalstime> 0){            
				medalstime --;
				blinktime--;
				if (blinktime<=0){
					blink = !blink; 
					blinktime = 10;
					medals2Sprite.setVisible(blink);
				}
			}else {
				medalsdisplay = false;
				layers.removeSprite(medals2Sprite);
				medals2Sprite=null;
				if (ImageCache.getInstance().getImage("/images/medals2.png") != null)
					ImageCache.getInstance().release("/images/medals2.png");
			}
		}
	}
	
	/**
	 * The distance checks form an else-if chain, so each call awards only the highest tier
	 * reached. Lower tiers are not backfilled, so a first flight past distanceLevels[3] awards
	 * medal 3 alone.
	 */
	public final void checkMedals(){
		//Distance Medals
		if (GameConstants.worldX/100 >= Animations.distanceLevels[5]) showMedal(5);
		else if (GameConstants.worldX/100 >= Animations.distanceLevels[4]) showMedal(4);
		else if (GameConstants.worldX/100 >= Animations.distanceLevels[3]) showMedal(3);
		else if (GameConstants.worldX/100 >= Animations.distanceLevels[2]) showMedal(2);
		else if (GameConstants.worldX/100 >= Animations.distanceLevels[1]) showMedal(1);
		else if (GameConstants.worldX/100 >= Animations.distanceLevels[0]) showMedal(0);
		//Hit medals
		if (airHits >= 10) showMedal(6);
		if (groundHits >= 10) showMedal(7);
		// Medal 9 needs both counters at 20 or more in the same check.
		if (airHits >= 20 && groundHits >= 20) showMedal(9);
		//Flying medals
		if (GameConstants.worldX/100 >= 1500 && !touchedGround) showMedal(10);
		// robotY grows more negative with height, so -4500 and -40000 are the climb thresholds
		// for medals 8 and 11.
		if (robotY <= -4500) showMedal(8);
		if (robotY <= -40000) showMedal(11);
	}
}
