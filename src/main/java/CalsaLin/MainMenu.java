/*
 * Runs the two-item main menu. The constructor builds the background and highlight sprites, and on
 * a first run reported by SaveData it forces the selection to item 1, "New game". moveSelection
 * moves the highlight between the two menuItemsPositions entries, and paint draws the labels next
 * to them. activateOption clears the sprites and sets the GameConstants flags that start play.
 */
package CalsaLin;

import javax.microedition.lcdui.Graphics;

import unnamed.SaveData;
import unnamed.TextWriterManager;
import unnamed.SpriteGroup;
import unnamed.GameConstants;
import unnamed.TiledSprite;

/**
* Main menu offering "Continue" and "New game".
**/
public final class MainMenu {
	
	/**
	 * Only this array's length is used, as the bound for wrapping the selection.
	 */
	private int[] selectedMenuItems = {0, 1};
	private int[][] menuItemsPositions;
	private int selectedMainMenuItem;
	private TiledSprite selectedMainMenuItemSprite;
	private TiledSprite mainmenuSprite;
	private SpriteGroup layers;
	private boolean firstRun;
	
	public MainMenu(SpriteGroup layers){
		this.layers = layers;
		
		selectFont();
		
		menuItemsPositions = new int[][]{{15, 120}, {15, 150}};
		
		
		mainmenuSprite = new TiledSprite("/res/framework/images/background.jpg");
		
		selectedMainMenuItemSprite = new TiledSprite("/res/framework/images/button_selected.png");
		firstRun = SaveData.isFirstRun();
		System.out.println("IS NEW GAME  = "+firstRun);
		// On a first run there is nothing to continue, so "Continue" is neither drawn nor
		// selectable.
		if (firstRun) selectedMainMenuItem = 1;
		
		selectedMainMenuItemSprite.setPosition(menuItemsPositions[selectedMainMenuItem][0],menuItemsPositions[selectedMainMenuItem][1]);
		this.layers.appendSprite(selectedMainMenuItemSprite);
		
		this.layers.appendSprite(mainmenuSprite);
		
	}

	public final void moveSelection(int n){
		if (!firstRun){
			// Code 0 steps forward and wraps from 1 to 0, code 1 steps back and wraps from 0 to 1,
			// and any other code resets to item 0.
			switch (n){
				case 0:
					selectedMainMenuItem += 1;
					if(selectedMainMenuItem > selectedMenuItems.length-1) selectedMainMenuItem = 0;
				break;
				case 1:
					selectedMainMenuItem -= 1;
					if(selectedMainMenuItem < 0) selectedMainMenuItem = selectedMenuItems.length-1;
				break;
				default:
					selectedMainMenuItem = 0;
			}
		}else selectedMainMenuItem = 1;
		selectedMainMenuItemSprite.setPosition(menuItemsPositions[selectedMainMenuItem][0],menuItemsPositions[selectedMainMenuItem][1]);
	}
	
	public final void activateOption(){
		switch(selectedMainMenuItem){
			// Case 1 falls through into case 0, so "New game" wipes the save first and then both
			// items share the clear and restart flags.
			case 1:
				SaveData.resetSave();
			case 0:
			break;
		}
		layers.clear();
		GameConstants.playing = true;
		GameConstants.restartRequested=true;
	}
	
    public static void selectFont(){
		TextWriterManager.getInstance().setCurrentWriter(TextWriterManager.getInstance().getWriter("space"));
		TextWriterManager.getInstance().setWriterType(0);	
	}

    public final void paint(Graphics p){
    	// Labels are drawn 55 right and 15 down from each highlight position.
    	if (!firstRun) TextWriterManager.getInstance().drawText(p,"Continue",menuItemsPositions[0][0]+55,menuItemsPositions[0][1]+15);
    	TextWriterManager.getInstance().drawText(p,"New game",menuItemsPositions[1][0]+55,menuItemsPositions[1][1]+15);
    }

}
