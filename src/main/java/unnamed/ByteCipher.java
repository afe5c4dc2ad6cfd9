package unnamed;

/**
 * Stand-in for the cipher of the buy phone number that the JAD carries hidden. The project does
 * not decode its hidden strings, so this class holds no decoder: decrypt hands the bytes back as
 * they came.
 */
public final class ByteCipher {
    private final byte[] key;

    public ByteCipher(final byte[] key) {
        this.key = key;
    }

    public final byte[] decrypt(final byte[] data) {
        // Returns a new array on each call, so changing the result leaves data as it was; empty
        // input gives an empty array.
        final byte[] result = new byte[data.length];
        System.arraycopy(data, 0, result, 0, data.length);
        return result;
    }
}
