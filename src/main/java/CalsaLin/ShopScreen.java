/*
 * Runs the shop screen: a scrolling background with medal and upgrade grids, a money counter, a
 * price counter and a ready button, all in one SpriteGroup. The selection is a row index,
 * selectedButton, plus a column, selectedColumn. Rows 0 and 1 are medals, rows 2 to 4 are the
 * cannon, battery and shield upgrades, and row 5 is the ready button. activate first scrolls the
 * screen in, then either buys the selected upgrade through addProduct or starts the scroll out
 * that finishes the ready action. A Timer drives stepScroll every 30 ms through ShopTickTask,
 * holding the same lock as moveSelection and activate. dispose stops that timer.
 */
package CalsaLin;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

import unnamed.Animations;
import unnamed.Collision;
import unnamed.DigitRenderer;
import unnamed.GameConstants;
import unnamed.ImageCache;
import unnamed.NumberDisplay;
import unnamed.SaveData;
import unnamed.TimerManager;
import unnamed.SpriteGroup;
import unnamed.TextWriterManager;
import unnamed.TiledSprite;

/**
* Shop screen showing the earned medals and the cannon, battery and shield upgrades that can be bought.
**/
public final class ShopScreen {

	private int [] buttonFrames = {1,0};
	/**
	 * Indexed by selectedButton, this sets where left and right wrap. In row 2, for example,
	 * moving right from column 3 returns to column 0.
	 */
	private int [] itemsPerColumn = {6,6,4,4,4,4,1};
	private int [] upgradeCosts1 = {600, 1500, 5000, 10000};
	private int [] upgradeCosts2 = {400, 1000, 3000, 6000};
	private int [] upgradeCosts3 = {200, 500, 1000, 2000};
	/**
	 * Indexed as [selectedButton-2][selectedColumn]. The second battery (row 3, column 1), for
	 * example, costs 1000.
	 */
	private int [][] upgradeCosts = {upgradeCosts1, upgradeCosts2, upgradeCosts3};
	
	private String message;
	/**
	 * The indices are 0 unavailable, 1 too little money, 2 bought and 3 already owned; addProduct
	 * picks one.
	 */
	private String [] shopMessages = {
			"This upgrade is not available", 
			"Sorry, you do not have enough money",
			"Good, you bought the upgrade",
			"You already have this is upgrade"
	};

	/**
	 * Indexed as [selectedButton][selectedColumn] for the two medal rows.
	 */
	private String [][] missionText = {
		{
			"Must fly 500 meters",
			"Must fly 1000 meters",
			"Must fly 2000 meters",
			"Must fly 4000 meters",
			"Must fly 7000 meters",
			"Must fly 10000 meters"
		},
		{
			"Hit 10 air objects",
			"Hit 10 ground objects",
			"Must fly above the meteorites",
			"Hit 20 air & 20 ground objects",
			"Must fly over land 1500 meters",
			"Fly up above the 400-meter"
		},
	};

	/**
	 * Indexed as [selectedButton-2][selectedColumn] for the three upgrade rows.
	 */
	private String [][] upgradeText = {
		{"Small cannon. Power - 150",
		 "Middle cannon. Power - 300",
		 "Big cannon. Power - 600",
		 "Super cannon. Power - 1000"
		},
		{
			"Small battery. 100 amps*h",
			"Middle battery. 200 amps*h",
			"Big battery. 300 amps*h",
			"Super battery. 400 amps*h",
		},
		{
			"Protects against one magnet",
			"Protects against two magnets",
			"Protects against three magnets",
			"Protects against four magnets",
		},
	};
	
	/**
	 * Indexed by medal number: row 0 gives the cell for a medal not yet earned, and row 1 the cell
	 * for an earned one.
	 */
	private int [][] medalCells={
		{7,8,9,10,11,12,19,20,21,22,23,24},
		{1,2,3,4,5,6,13,14,15,16,17,18}
	};

	// initial cells of the cannon, battery and shield rows
	private int [][] upgradeCells ={
		{1,2,3,4},
		{13,14,15,16},
		{25,26,27,28}
	};

	private int [] moneyDigits;
	private int [] priceDigits;
	
	private int selectedButton;
	/**
	 * These sizes are also the pixel steps used to place the highlight over the grids: 33 per
	 * column and 31 per row.
	 */
	private int medalSpriteSize;
	private int medalSpriteRowSize;
	private int selectedColumn;
	
	private TiledSprite bgSprite;
	private TiledSprite shopButtonSprite;
	private TiledSprite shopSelectSprite;
	private NumberDisplay upgradesSprite;
	private NumberDisplay medalsSprite;
	private NumberDisplay shopMoneySprite;
	private NumberDisplay shopPriceSprite;
	private int bgHeight;
	private int layer;
	/**
	 * Vertical viewport offset: at bgHeight the shop is scrolled fully out, and at 0 it is fully
	 * shown.
	 */
	private int dy;
	private Timer scrollTimer;
	private boolean isScrolling;
	/**
	 * Set after a purchase attempt and cleared by any move; while set, paint shows the message
	 * instead of the cost text.
	 */
	private boolean displayMessage;
	private int messageX;
	private int messageY;
	private int missionMessageX;
	private int missionMessageY;
	private SpriteGroup layers;

	
	public ShopScreen(SpriteGroup layers){
		medalSpriteSize = 33;
		medalSpriteRowSize = 31;
		selectFont();
		this.layers = layers;
		displayMessage = false;
		
		ImageCache.getInstance().loadImage("/images/Shop.png");
		ImageCache.getInstance().loadImage("/images/upgrades.png");
		ImageCache.getInstance().loadImage("/images/medals.png");
		ImageCache.getInstance().loadImage("/images/select.png");
		bgHeight=ImageCache.getInstance().getImage("/images/Shop.png").getHeight();
		layer = 0;
		
		shopSelectSprite = new TiledSprite("/images/select.png");
		this.layers.appendSprite(shopSelectSprite);

		shopButtonSprite = new TiledSprite("/images/buttons.png",ImageCache.getInstance().getImage("/images/buttons.png").getWidth()/6,ImageCache.getInstance().getImage("/images/buttons.png").getHeight());
		shopButtonSprite.setSequence(buttonFrames);
		this.layers.appendSprite(shopButtonSprite);
		
		medalsSprite = new NumberDisplay(7,2,"/images/medals.png",medalSpriteSize,medalSpriteRowSize);
		this.layers.appendSprite(medalsSprite);
		
		upgradesSprite = new NumberDisplay(4,3,"/images/upgrades.png",medalSpriteSize,medalSpriteRowSize);
		// setupUpgrades, called below, replaces these cells with ones that reflect ownership and
		// money.
		for (int i=0; i<upgradeCells.length; i++){
			for (int j=0; j<upgradeCells[i].length;j++){
				upgradesSprite.setCell(j,i,upgradeCells[i][j]);
			}
		}
		
		this.layers.appendSprite(upgradesSprite);

		shopMoneySprite = new NumberDisplay(5,1,"/images/numbers.png",ImageCache.getInstance().getImage("/images/numbers.png").getWidth()/10,ImageCache.getInstance().getImage("/images/numbers.png").getHeight());
		moneyDigits=Collision.toDigits(GameConstants.money);
		DigitRenderer.render(shopMoneySprite,moneyDigits);
		this.layers.appendSprite(shopMoneySprite);

		shopPriceSprite = new NumberDisplay(5,1,"/images/numbers.png",ImageCache.getInstance().getImage("/images/numbers.png").getWidth()/10,ImageCache.getInstance().getImage("/images/numbers.png").getHeight());
		this.layers.appendSprite(shopPriceSprite);
		
		bgSprite = new TiledSprite("/images/Shop.png",ImageCache.getInstance().getImage("/images/Shop.png").getWidth(),ImageCache.getInstance().getImage("/images/Shop.png").getHeight());
		bgSprite.setPosition(0,0);
		this.layers.appendSprite(bgSprite);
		
		// Starting the viewport one full image height down keeps the shop hidden until
		// activate scrolls it in.
		dy = bgHeight;
		this.layers.setViewport(0,dy,bgSprite.getWidth(),bgSprite.getHeight());
		
		selectedColumn = 0;
		// The selection starts on the ready button, so after scrolling in, a second activate
		// scrolls straight back out.
		selectedButton = 5;
		shopButtonSprite.setPosition(172,290);
		medalsSprite.setPosition(23,35);
		upgradesSprite.setPosition(90,152);
		messageX = 22;
		messageY = 249;
		missionMessageX = 67;
		missionMessageY = 102;
		
		shopMoneySprite.setPosition(108,292);
		shopPriceSprite.setPosition(43,251);
		
		setShopButton();
		setupUpgrades();
		setupMedals();
		
		isScrolling = false;
			
		scrollTimer = new java.util.Timer();
		TimerManager.getInstance().register(scrollTimer);
		// Ticks start at once, but stepScroll does nothing until activate sets isScrolling.
		scrollTimer.schedule(new ShopTickTask(this), 0, 30);
	}
	
	// Moves the selection between rows (0, 1) and columns (2, 3), wrapping around at the ends. It
	// stays while the shop scrolls out to finish the ready button.
	public final synchronized void moveSelection(int n){
		if(isScrolling && scrollDirection > 0) return;
		// Changing row resets the column to 0, so it stays valid when moving from a 6-item medal
		// row to a 4-item upgrade row.
		switch (n){
			case 0:
				selectedColumn = 0;
				selectedButton += 1;
				if(selectedButton > 5) selectedButton = 0;
				break;
			case 1:
				selectedColumn = 0;
				selectedButton -= 1;
				if(selectedButton < 0) selectedButton = 5;
				break;
			case 2:
				selectedColumn -= 1;
				if(selectedColumn < 0) selectedColumn = itemsPerColumn[selectedButton]-1;
				break;
			case 3:
				selectedColumn += 1;
				if(selectedColumn > itemsPerColumn[selectedButton]-1) selectedColumn = 0;
				break;
		}
		// Any move hides the last purchase message, so paint returns to the cost text.
		displayMessage = false;
		setShopButton();
	}
	
	/**
	 * Assumes medalFlags holds 12 entries, 6 per row, to match medalCells and the 7x2 medal
	 * display.
	 */
	private void setupMedals(){
		int cell, medalKey;
		for (int r=0; r <2; r++){
			for (int c=0; c < GameConstants.medalFlags.length/2; c++){
				// For example, r=1 and c=2 give medalKey 8, which shows cell 21 if medal 8 is not
				// earned and cell 15 if it is.
				medalKey = c + r*6;
				cell = GameConstants.medalFlags[medalKey] == 0 ? medalCells[0][medalKey] : medalCells[1][medalKey];
				medalsSprite.setCell(c, r, cell);
			}
		}
	}	
	
	/**
	 * Each cell takes one of three states. It is owned if the column is below the row's level,
	 * buyable if it is the next level and money covers its cost, and locked otherwise. Cell
	 * offsets per row are 1/5/9, 13/17/21 and 25/29/33. With cannon level 1 and 2000 money, for
	 * example, column 0 shows 1, column 1 shows 6 (1500 ≤ 2000), and column 2 shows 11.
	 */
	private void setupUpgrades(){
		for (int r=0; r<upgradeCells.length; r++){
			for (int c=0; c<upgradeCells[r].length; c++){
				switch (r){
					case 0: //upgradeCells[0] - cannons
						if (c < GameConstants.upgradeLevels[0]){ //already bought
							upgradesSprite.setCell(c,r,c+1);
						}else if (c <= GameConstants.upgradeLevels[0] && GameConstants.money - upgradeCosts[r][c] >=0){
							upgradesSprite.setCell(c,r,c+5);
						}else{
							upgradesSprite.setCell(c,r,c+9);
						}
						break;
					case 1: //upgradeCells[1] - batteries
						if (c < GameConstants.upgradeLevels[1]){
							upgradesSprite.setCell(c,r,c+13);
						}else if (c <= GameConstants.upgradeLevels[1] && GameConstants.money - upgradeCosts[r][c] >=0){
							upgradesSprite.setCell(c,r,c+17);
						}else{
							upgradesSprite.setCell(c,r,c+21);
						}
						break;
					case 2: //upgradeCells[2] - shield
						if (c < GameConstants.upgradeLevels[2]){
							upgradesSprite.setCell(c,r,c+25);
						}else if (c <= GameConstants.upgradeLevels[2] && GameConstants.money - upgradeCosts[r][c] >=0){
							upgradesSprite.setCell(c,r,c+29);
						}else{
							upgradesSprite.setCell(c,r,c+33);
						}
						break;
				}
			}
		}
	}
	
	/**
	 * Rows 0 and 1 move the highlight over the medal grid. Rows 2 to 4 also show that upgrade's
	 * price. Row 5 hides the highlight and switches the button frame. For example, row 3 column 2
	 * puts the highlight at (90+66, 152+31) = (156, 183) and shows price 3000.
	 */
	private void setShopButton(){
		int idx=0;
		shopButtonSprite.setFrame(0);
		shopSelectSprite.setVisible(true);
		shopPriceSprite.setVisible(false);
		if (selectedButton<2){			
			idx+= selectedColumn;
			shopSelectSprite.setPosition(medalsSprite.getX()+ medalSpriteSize*idx,medalsSprite.getY()+medalSpriteRowSize*selectedButton);
		}else{
			if (selectedButton>1 && selectedButton<5){
				shopPriceSprite.setVisible(true);
				priceDigits=Collision.toDigits(upgradeCosts[selectedButton-2][selectedColumn]);
				DigitRenderer.render(shopPriceSprite,priceDigits);
				shopSelectSprite.setPosition(upgradesSprite.getX()+ medalSpriteSize*selectedColumn,upgradesSprite.getY()+ medalSpriteRowSize*(selectedButton-2));
			}
			else{ shopSelectSprite.setVisible(false); shopButtonSprite.setFrame(1);}
		}
	}
	
	/**
	 * A purchase succeeds only for the column equal to the row's current level, and only when
	 * money covers the cost. For example, with battery level 1 and 1500 money, column 1 raises the
	 * level to 2 and leaves 500. Column 0 at that level reports already owned, and column 2
	 * reports unavailable.
	 */
	private void addProduct(){
		shopPriceSprite.setVisible(false);
		displayMessage = true;
		switch (selectedButton){
			case 2:
				if (GameConstants.upgradeLevels[0]== selectedColumn || (GameConstants.upgradeLevels[0] == 0 && selectedColumn == 0)){
					if (GameConstants.money - upgradeCosts[selectedButton-2][selectedColumn] >=0){
						message = shopMessages[2];
						GameConstants.upgradeLevels[0]+=1;
						GameConstants.money-=upgradeCosts[selectedButton-2][selectedColumn];
						// A cannon purchase also records the matching name from
						// Animations.cannonNames.
						GameConstants.cannonName = Animations.cannonNames[selectedColumn];
					}else message = shopMessages[1];
				}else if (GameConstants.upgradeLevels[0]> selectedColumn) message = shopMessages[3]; 
					else message = shopMessages[0];
			break;
			case 3:
				if (GameConstants.upgradeLevels[1]== selectedColumn || (GameConstants.upgradeLevels[1] == 0 && selectedColumn == 0)){
					if (GameConstants.money - upgradeCosts2[selectedColumn] >=0){
						message = shopMessages[2];
						GameConstants.upgradeLevels[1]+=1;
						GameConstants.money-=upgradeCosts2[selectedColumn];
						GameConstants.batteryName = Animations.batteryNames[selectedColumn];
					}else message = shopMessages[1];
				}else if (GameConstants.upgradeLevels[1]> selectedColumn) message = shopMessages[3];
					else message = shopMessages[0];
			break;
			case 4:
				if (GameConstants.upgradeLevels[2]== selectedColumn || (GameConstants.upgradeLevels[2] == 0 && selectedColumn == 0)){
					if (GameConstants.money - upgradeCosts3[selectedColumn] >=0){
						message = shopMessages[2];
						GameConstants.upgradeLevels[2]+=1;
						GameConstants.money-=upgradeCosts[selectedButton-2][selectedColumn];
						// A shield purchase also adds one to GameConstants.armor.
						GameConstants.armor+=1;
					}else message = shopMessages[1];
				}else if (GameConstants.upgradeLevels[2]> selectedColumn) message = shopMessages[3];
					else message = shopMessages[0];
			break;
			case 5:
				GameConstants.restartRequested = true;
			break;
		}

		// Runs for every row, the ready button included, so money, saved upgrades and cells are
		// refreshed after each call.
		moneyDigits=Collision.toDigits(GameConstants.money);
		DigitRenderer.render(shopMoneySprite,moneyDigits);
		SaveData.saveUpgrades();
		setupUpgrades();
	}

	public final void paint(Graphics p){
		// Row 5 draws no text. The price digits come from shopPriceSprite, not from this text.
		if (selectedButton> 1 && selectedButton < 5){
			if (!displayMessage){
				TextWriterManager.getInstance().drawText(p, "COST: ", messageX, messageY);
				TextWriterManager.getInstance().drawText(p, upgradeText[selectedButton-2][selectedColumn], messageX, messageY+14);
			}else TextWriterManager.getInstance().drawText(p, message, messageX, messageY);
		}
		if (selectedButton<2) TextWriterManager.getInstance().drawText(p, missionText[selectedButton][selectedColumn], missionMessageX, missionMessageY);
	}
	
	/**
	 * Presses are ignored while a scroll runs. While the shop is not fully shown, a press scrolls
	 * it in at 12 per tick, reaching 0 after bgHeight/12 ticks rounded up. Once it is shown, the
	 * ready button starts the scroll out, and any other row buys at once. In the buying case the
	 * +12 direction is set but isScrolling stays false, so nothing moves.
	 */
	public final synchronized void activate(){
		if(!isScrolling){
			if(dy > 0){ 
				isScrolling = true;
				scrollDirection = -12;
				return;
			}
			if(selectedButton == 5){
				isScrolling = true;
			} else{
				addProduct();
			}
			scrollDirection = 12;
		}
	}

	// signed scroll amount per timer tick
	private int scrollDirection;
	
	/**
	 * Runs on the timer thread every 30 ms, under the lock that the key handlers take; it does
	 * nothing while paused. It clamps at 0 going in and stops at bgHeight going out, where it
	 * finishes the ready action.
	 */
	static void stepScroll(ShopScreen screen){
		if(!GameConstants.frozen && screen.isScrolling){
			screen.dy += screen.scrollDirection;
			// An overshoot is clamped: for example, dy=5 minus 12 gives -7, which becomes 0.
			if(screen.dy <= 0){
				screen.dy = 0;
				screen.isScrolling = false;
			}else if(screen.dy >= screen.bgHeight){
				screen.isScrolling = false;
				screen.addProduct();
			}
			screen.layers.setViewport(0,screen.dy,screen.bgSprite.getWidth(),screen.bgSprite.getHeight());
		}
	}
	
	/**
	 * Releases the four images the constructor loaded, and cancelling the timer stops further
	 * stepScroll calls.
	 */
	public final void dispose(){
		layers.clear();
		ImageCache.getInstance().release("/images/Shop.png");
		ImageCache.getInstance().release("/images/select.png");
		ImageCache.getInstance().release("/images/medals.png");
		ImageCache.getInstance().release("/images/upgrades.png");
		scrollTimer.cancel();
	}
	
    public static void selectFont(){
		// Selects the "space11" writer that paint uses; the constructor calls this before any
		// drawing.
		TextWriterManager.getInstance().setCurrentWriter(TextWriterManager.getInstance().getWriter("space11"));
		TextWriterManager.getInstance().setWriterType(0);	
	}

}
