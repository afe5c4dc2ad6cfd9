package unnamed;

/**
 * Thrown when /res/config.xml cannot be read as the game's configuration.
 */
public final class ConfigException extends Exception {
    public ConfigException(final String message) {
        // The message is the XML parser's own, or names the element and the attribute at fault.
        super(message);
    }
}
