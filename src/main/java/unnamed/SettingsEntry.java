package unnamed;

/**
 * One saved setting: a key and its text value.
 */
public final class SettingsEntry {
    private final String key;
    private final String value;

    /**
     * RecordStore writes both with writeUTF, so an entry with a null key or value is not stored.
     */
    public SettingsEntry(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }
}
