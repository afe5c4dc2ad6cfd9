package unnamed;

import com.rennolix.efw.ui.EMidlet;

/**
 * Per-mode score with its best value stored under "BestScore" plus the suffix.
 */
public final class ScoreRecord {
	private String recordSuffix;
	private int bestScore, score;
	private String[] imageNames;
	private String[] soundNames;
	
	public ScoreRecord(final String recordSuffix, final String[] imageNames, final String[] soundNames) {
		this.recordSuffix = recordSuffix;
		this.imageNames = imageNames;
		this.soundNames = soundNames;
	}
	
	/**
	 * Applies current record data to loader (loads game images and sound)
	 */
	public final void apply() {
		if(imageNames != null)
			ImageCache.getInstance().loadImages(imageNames);
		if(soundNames != null)
			SoundCache.getInstance().loadSounds(soundNames);
	}
	
	/**
	 * Loads best score from real device's record storage
	 * If no best record is found, the best score is 0.
	 * @return best score
	 */
	public final int loadBestScore() {
		final SettingsEntry seResultEntry;
		
		// The store is opened and closed around each access, so both calls reopen it.
		RecordStore.getInstance().open(EMidlet.getInstance().getGameRecName());
		if((seResultEntry = RecordStore.getInstance().getEntry("BestScore" + recordSuffix)) != null)
			bestScore = Integer.parseInt(seResultEntry.getValue());
		else
			bestScore = 0;
		RecordStore.getInstance().close();
		
		return bestScore;
	}
	
	/**
	 * Saves best score to real device's record storage
	 */
	public final void saveBestScore() {
		RecordStore.getInstance().open(EMidlet.getInstance().getGameRecName());
		// Only raises the best score, so saving never lowers it.
		if(score > bestScore)
			bestScore = score;
		final SettingsEntry seScoreEntry = new SettingsEntry("BestScore" + recordSuffix, String.valueOf(bestScore));
		RecordStore.getInstance().putEntry(seScoreEntry);
		RecordStore.getInstance().close();
	}
	
	/**
	 * Returns current score
	 * @return score
	 */
	public final int getScore() {
		return score;
	}
	
	/**
	 *  Sets new score as current one
	 *  @param score New score
	 */
	public final void setScore(final int score) {
		this.score = score;
	}
}
