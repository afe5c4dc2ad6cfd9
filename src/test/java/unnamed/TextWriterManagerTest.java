package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The writer settings before the game has added any writer; this JVM starts no MIDlet, so none is.
 */
public class TextWriterManagerTest {
    @Test
    public void settingsSavedBeforeAnyWriterWasAddedComeBack() {
        final TextWriterManager writers = TextWriterManager.getInstance();
        writers.saveSettings();
        writers.setWriterType(1);
        writers.loadSettings();
        // Settings saved with no writer come back as type 2, not as the 1 set between.
        assertEquals(2, writers.getWriterType());
    }
}
