package unnamed;

/**
 * Sends a text message on a thread of its own, retrying a failed send, and tells its listener how
 * it went.
 */
public final class SmsService {
    public interface Listener {
        void onSent();

        void onFailed();
    }

    /**
     * Set this before send, because each send hands this service to its own thread.
     */
    public Listener listener;

    public final void send(final String text, final String address, final int retries) {
        new Thread(new SmsSender(this, address, text, retries)).start();
    }
}
