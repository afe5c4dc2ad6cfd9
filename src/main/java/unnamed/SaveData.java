/*
 * Keeps upgrade levels, money and medal flags in the shared GameConstants fields in step with
 * persistent Settings entries under fixed keys. Save methods copy from GameConstants into the
 * settings, and load methods first store zero defaults for missing keys and then parse them back.
 * resetSave zeroes every stored key and reloads, and isFirstRun also marks the run as seen.
 */
package unnamed;

import com.rennolix.efw.ui.EMidlet;
import com.rennolix.efw.ui.Settings;

public final class SaveData {
	/**
	 * Fetched once when the class loads, so the EMidlet instance must exist before SaveData is
	 * first used.
	 */
	private static Settings tuSavedData = EMidlet.getInstance().getSettings();
	
	/**
	 * Saves game upgrades and money to save data
	 */
	public static void saveUpgrades() {
		int iCannonSpeedUpgrade = 0,
			iBatteryUpgrade = 0,
			iArmorUpgrade = 0;
		
		// Getting stored values to compare with
		try {
			// A missing or non-numeric entry stops parsing at that point, so it and the levels
			// after it stay 0 and compare as unsaved.
			iCannonSpeedUpgrade = Integer.parseInt(tuSavedData.get("cannon"));
			iBatteryUpgrade = Integer.parseInt(tuSavedData.get("batary"));
			iArmorUpgrade = Integer.parseInt(tuSavedData.get("armor"));
		} catch(final Exception e) {
			
		}
		
		// Save upgrades if they're higher than old ones
		if(GameConstants.upgradeLevels[0] > iCannonSpeedUpgrade)
			tuSavedData.put(new SettingsEntry("cannon", Integer.toString(GameConstants.upgradeLevels[0])));
		if(GameConstants.upgradeLevels[1] > iBatteryUpgrade)
			tuSavedData.put(new SettingsEntry("batary", Integer.toString(GameConstants.upgradeLevels[1])));
		if(GameConstants.upgradeLevels[2] > iArmorUpgrade)
			tuSavedData.put(new SettingsEntry("armor", Integer.toString(GameConstants.upgradeLevels[2])));
		// Money is written whenever it is nonzero, even if lower than the stored amount; zero
		// keeps the old entry.
		if(GameConstants.money != 0)
			tuSavedData.put(new SettingsEntry("money", Integer.toString(GameConstants.money)));
	}
	
	/**
	 * Loads game upgrades and money from save data
	 */
	public static void loadUpgrades() {
		if(tuSavedData.get("cannon") == null)
			tuSavedData.put(new SettingsEntry("cannon", "0"));
		if(tuSavedData.get("batary") == null)
			tuSavedData.put(new SettingsEntry("batary", "0"));
		if(tuSavedData.get("armor") == null)
			tuSavedData.put(new SettingsEntry("armor", "0"));
		if(tuSavedData.get("money") == null)
			tuSavedData.put(new SettingsEntry("money", "0"));
		try {
			// A parse failure leaves that field and the ones after it at their previous values.
			GameConstants.upgradeLevels[0] = Integer.parseInt(tuSavedData.get("cannon"));
			GameConstants.upgradeLevels[1] = Integer.parseInt(tuSavedData.get("batary"));
			GameConstants.upgradeLevels[2] = Integer.parseInt(tuSavedData.get("armor"));
			GameConstants.money = Integer.parseInt(tuSavedData.get("money"));
		} catch(final Exception e) {
			
		}
	}
	
	/**
	 * Saves medals state to save data
	 */
	public static void saveMedals() {
		String sProgressDigit = new String();
		
		for(int iNextDigit = 0; iNextDigit < GameConstants.medalFlags.length; ++iNextDigit)
			sProgressDigit += Integer.toString(GameConstants.medalFlags[iNextDigit]);
		
		tuSavedData.put(new SettingsEntry("medals", sProgressDigit));
	}
	
	/**
	 * Loads medals state from save data
	 */
	public static void loadMedals() {
		if(tuSavedData.get("medals") == null)
			tuSavedData.put(new SettingsEntry("medals", "000000000000"));
		try {
			// Each character is one flag; a string longer than medalFlags or a non-digit stops the
			// loop, keeping the flags already set.
			for(int iNextDigit = 0; iNextDigit < tuSavedData.get("medals").length(); ++iNextDigit)
				GameConstants.medalFlags[iNextDigit] = 
					Integer.parseInt(tuSavedData.get("medals").substring(iNextDigit, iNextDigit + 1));
		} catch(final Exception e) {
			
		}
	}
	
	/**
	 * Resets all saved data in the game
	 */
	public static void resetSave() {
		tuSavedData.put(new SettingsEntry("medals", "000000000000"));
		tuSavedData.put(new SettingsEntry("cannon", "0"));
		tuSavedData.put(new SettingsEntry("batary", "0"));
		tuSavedData.put(new SettingsEntry("armor", "0"));
		tuSavedData.put(new SettingsEntry("money", "0"));
		
		SaveData.loadMedals();
		SaveData.loadUpgrades();
	}
	
	/**
	 * Check whether is a first run or not
	 * @return True if it's a first run
	 */
	public static boolean isFirstRun() {
		// A missing entry or a stored 0 means first run; the entry is then set to 1, so later
		// calls return false until it is set back to 0.
		if(tuSavedData.get("newgame") == null ||
				Integer.parseInt(tuSavedData.get("newgame")) == 0) {
			tuSavedData.put(new SettingsEntry("newgame", "1"));
			return true;
		}
		return false;
	}
}
