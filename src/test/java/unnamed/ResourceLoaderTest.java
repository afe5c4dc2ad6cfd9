/*
 * Exercises the asynchronous resource loader against a local HTTP server started before each test
 * and stopped after it. The server answers /flag.png with the flag image's bytes and any other
 * path with the text level 2. The loader's textLoaded and imageLoaded callbacks store what arrives
 * in fields, and its listener counts access denials. The tests poll those fields with
 * Emulator.waitFor, since the loads finish on other threads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.SocketPermission;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import harness.Emulator;

public class ResourceLoaderTest {
    private HttpServer server;
    private String base;
    private String text;
    private Image image;
    private int denied;

    private final ResourceLoader loader = new ResourceLoader() {
        public void textLoaded(final String value) {
            text = value;
        }

        public void imageLoaded(final Image value) {
            image = value;
        }
    };

    @Before
    public void serve() throws Exception {
        Emulator.start();
        final byte[] png = Files.readAllBytes(Paths.get(getClass().getResource("/images/flag.png").toURI()));
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(final HttpExchange exchange) throws java.io.IOException {
                final byte[] body = exchange.getRequestURI().getPath().equals("/flag.png")
                        ? png : "level 2".getBytes("US-ASCII");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Only onAccessDenied is overridden, and denied counts its calls across both loads.
        loader.setListener(new ResourceLoader.Listener() {
            public void onAccessDenied() {
                denied++;
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void loadsTextAndImageOverHttpOnTheirThreads() throws Exception {
        loader.loadText(base + "level.txt");
        loader.loadImage(base + "flag.png");
        Emulator.waitFor("both downloads", new Emulator.Condition() {
            public boolean holds() {
                return text != null && image != null;
            }
        });
        assertEquals("level 2", text);
        assertEquals(Image.createImage("/images/flag.png").getWidth(), image.getWidth());
        assertEquals(0, denied);
    }

    @Test
    public void aRefusedConnectionReachesOnAccessDenied() throws Exception {
        // MicroEmulator's Connector.open only makes the URLConnection: the refusal comes as it connects
        final String port = ":" + server.getAddress().getPort();
        // A socket permission's name is host:port, so matching the suffix refuses only connections
        // to this test server.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(final Permission p) {
                // Every other permission passes, since the override never calls the default
                // checks.
                if (p instanceof SocketPermission && p.getName().endsWith(port) && p.getActions().contains("connect")) {
                    throw new SecurityException(p.toString());
                }
            }
        });
        try {
            loader.loadText(base + "level.txt");
            loader.loadImage(base + "flag.png");
            // Both loads must be refused and the text callback must still fire before the test
            // goes on.
            Emulator.waitFor("two refusals", new Emulator.Condition() {
                public boolean holds() {
                    return denied == 2 && text != null;
                }
            });
        } finally {
            // Removed in finally, so a timeout does not leave the refusing manager in place for
            // the rest of the JVM.
            System.setSecurityManager(null);
        }
        // the text loader still hands over what it read: nothing
        assertEquals("", text);
    }
}
