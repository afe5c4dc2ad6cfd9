/*
 * Runs startApp again with a chosen set of JAD properties and checks the fields it fills from
 * them. Absent properties take defaults, given ones are kept, and the Producer property changes
 * the More Games base.
 */
package com.rennolix.efw.ui;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import harness.Emulator;

public class EMidletTest {
    /**
     * Each test instance starts the emulator and keeps the real MicroEmulator so that it can be
     * restored.
     */
    private final EMidlet midlet = Emulator.start();
    private final MicroEmulator host = MIDletBridge.getMicroEmulator();

    // runs startApp again, as a resume does, with a JAD that holds these properties and no others
    private void startWithJad(final String[] keysAndValues) {
        // Keys and values alternate in the array, so its length must be even.
        final Hashtable jad = new Hashtable();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            jad.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A dynamic proxy answers getAppProperty from the table, null for any key not given, and
        // passes every other call on to the real emulator.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
                        return method.getName().equals("getAppProperty") ? jad.get(args[0]) : method.invoke(host, args);
                    }
                }));
        midlet.startApp();
    }

    @After
    public void restore() {
        // Restoring the real emulator after each test keeps the proxy out of later tests.
        MIDletBridge.setMicroEmulator(host);
    }

    @Test
    public void missingPropertiesTakeTheirDefaults() {
        startWithJad(new String[0]);
        assertEquals("Buy Game", midlet.buyGame);
        assertEquals("Message delivery failed. Please try again later.", midlet.buyFail);
        assertEquals(1, midlet.buyTryCount);
        assertEquals(false, midlet.showDemoScreen);
        assertEquals("http://studio.example/?linksource=moregames", midlet.getMoreGamesBase());
    }

    @Test
    public void givenPropertiesAreKeptAndAnotherProducerLinksToThePortal() {
        // The try count is given as the string 3 and must come out as the int 3.
        startWithJad(new String[] {"buy-buygame", "Get it", "buy-trycount", "3", "Producer", "mobile"});
        assertEquals("Get it", midlet.buyGame);
        assertEquals(3, midlet.buyTryCount);
        assertEquals("mobile", midlet.producer);
        assertEquals("http://portal.example/game/?partner=GS", midlet.getMoreGamesBase());
    }
}
