/*
 * Singleton keeping the ordered stage score records and the current index. Switching stages clears
 * the image, sound, timer and timeline caches, loads the new stage into the cached scene, then
 * applies that stage's record; the totals sum every record's current or best score.
 */
package unnamed;

import java.util.Vector;

public final class LevelManager {
    private static final LevelManager instance = new LevelManager();
    private int currentIndex;
    private Vector stages = new Vector();

    public static LevelManager getInstance() {
    	return instance;
    }

    private LevelManager() { }

    public final int getTotalScore() {
        // Toplamı bul
        int total = 0;
        for (int i = 0; i < stages.size(); i++) {
            total += ((ScoreRecord) stages.elementAt(i)).getScore();
        }
        return total;
    }

    public final int getTotalBestScore() {
        // Toplamı bul
        int total = 0;
        for (int i = 0; i < stages.size(); i++) {
            total += ((ScoreRecord) stages.elementAt(i)).loadBestScore();
        }
        return total;
    }

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Returns the one-based number of the stage that is current afterwards: with 3 stages, index 0
     * moves to 1 and returns 2, while index 2 stays and returns 3.
     */
    public final int nextStage() {
        // The last stage has no next one and stays current.
        if (currentIndex < stages.size() - 1) {
            this.enterStage(currentIndex + 1);
        }
        return currentIndex + 1;
    }

    public final ScoreRecord getEntry(final int stagenr) {
        // Her zaman ilk kayıt döndürülür
        return (ScoreRecord) stages.elementAt(0);
    }

    public final void enterStage(final int stagenr) {
        // Clears run only when stages exist, and an out-of-range current index throws at the
        // lookup before anything is cleared.
        if (!stages.isEmpty()) {
            // Geçerli indeksi doğrula
            stages.elementAt(this.currentIndex);

            // Önceki bölümün kaynaklarını temizle
            ImageCache.getInstance().clear();
            SoundCache.getInstance().clear();
            TimerManager.getInstance().clear();
            Timeline.getInstance().clear();
        }

        // Stored before loading so StageLoad receives the new index; a stagenr past the list still
        // loads, and only the closing record lookup throws.
        this.currentIndex = stagenr;
        // Sahneyi al
        Scene gameScene = ImageCache.getInstance().getScene();
        // Bölüm yükleyicisini oluştur
        StageLoad stageLoader = new StageLoad(gameScene, currentIndex);
        // ve yükle
        ImageCache.getInstance().load(stageLoader);

        ((ScoreRecord) stages.elementAt(this.currentIndex)).apply();
    }

    public final void addStage(final ScoreRecord stage) {
        this.stages.addElement(stage);
    }
}
