/*
 * Sends one message with three tries and checks the listener's outcome: one failure and no
 * success. Each retry runs on a thread started by the try before it, so a thread local whose
 * childValue adds one tells how many thread generations deep the failure arrived.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;

public class SmsServiceTest {
    private int sent;
    private int failed;
    private int tries;

    @Test
    public void everySendFailsUnderTheStandInAndTheListenerHearsItOnceAfterTheLastRetry() {
        Emulator.start();
        // each retry runs on a thread that the try before started: count the generations
        final InheritableThreadLocal<Integer> generation = new InheritableThreadLocal<Integer>() {
            protected Integer childValue(final Integer parent) {
                return parent + 1;
            }
        };
        generation.set(0);
        final SmsService service = new SmsService();
        service.listener = new SmsService.Listener() {
            public void onSent() {
                sent++;
            }

            public void onFailed() {
                tries = generation.get();
                failed++;
            }
        };
        service.send("BUY", "5550100", 3);
        Emulator.waitFor("the failure", new Emulator.Condition() {
            public boolean holds() {
                return failed > 0;
            }
        });
        // Ten more frames give a second, unwanted onFailed time to arrive before the counts are
        // checked.
        Emulator.frames(10);
        assertEquals(1, failed);
        // The expected depth of 3 equals the number of tries passed to send.
        assertEquals(3, tries);
        assertEquals(0, sent);
    }
}
