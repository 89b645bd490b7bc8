/*
 * Robolectric tests of the RakNet page bridge against a UDP stub server that runs as a separate
 * Java process for the whole class. The bridge is taken from the activity's WebView, as the page
 * would reach it. Each test connects, sends or disconnects, and then reads back through update the
 * JavaScript the bridge evaluates on the page. The server is started before the class and killed
 * after it, and every test ends by disposing the bridge.
 */
package me.garlenex.au.webviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import me.garlenex.au.MainActivity;
import me.garlenex.au.R;
import me.garlenex.au.utils.X5WebView;

@RunWith(RobolectricTestRunner.class)
public class RakNetTest {
    /**
     * Shared by all tests: the stub server process and the port it reported.
     */
    private static Process server;
    private static int port;

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowWebView page = shadowOf((WebView) ((X5WebView) activity.findViewById(R.id.web)).getView());
    private final RakNet raknet = (RakNet) page.getJavascriptInterface("raknet");

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the stub with the test JVM's own java launcher in source-file mode. Port 0 lets the
        // OS pick a free port, and stderr is merged so the first line read comes from the server.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GameServer.java", "0")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // The first line reads "listening on N", so "listening on 50123" yields port 50123.
        port = Integer.parseInt(line.substring("listening on ".length()));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @After
    public void dispose() {
        raknet.dispose();
    }

    /** Calls updateMsg off the UI thread, as the page does, until the page has {@code count} scripts or 3 s pass. */
    private List<String> update(int count) throws InterruptedException {
        List<String> scripts = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 150 rounds with a 20 ms sleep each, about 3 s in all, stopping once count
        // scripts have been seen.
        for (int i = 0; i < 150 && scripts.size() < count; i++) {
            Thread.sleep(20);
            // Each round calls updateMsg on a new thread and waits up to 1 s for it; the tasks it
            // queues for the main looper are then run one at a time.
            Thread thread = new Thread(raknet::updateMsg);
            thread.start();
            thread.join(1000);
            while (!looper.isIdle()) {
                looper.runOneTask();
                // Records the last evaluated script after each task, so a task that evaluates
                // nothing records the previous script again.
                scripts.add(page.getLastEvaluatedJavascript());
            }
        }
        return scripts;
    }

    private void connect() throws InterruptedException {
        assertTrue(raknet.init());
        assertTrue(raknet.connect("127.0.0.1", port));
        // A true result from connect only starts the attempt; OnConnected arrives through a later
        // updateMsg, and after that the state reads 2.
        assertEquals(List.of("javascript:raknetCB.OnConnected()"), update(1));
        assertEquals(2, raknet.getConnectState());
    }

    @Test
    public void connectsSendsAndReadsBack() throws InterruptedException {
        assertEquals(0, raknet.getConnectState());
        connect();
        raknet.loadModule();
        raknet.unLoadModule();
        assertEquals(2, raknet.getConnectState());

        // The expected reads come only from the last two sends. Bytes 1,2,3 encode as AQID with 3,
        // while bytes 4,5 alone encode as BAU= with 2, which matches the second argument.
        raknet.sendMsg(null, 1, (short) 1);
        raknet.sendMsg(new byte[] {9}, 2, (short) 1);
        raknet.sendMsg(new byte[] {1, 2, 3}, 3, (short) 1);
        raknet.sendMsg(new byte[] {4, 5, 6}, 2, (short) 2);
        assertEquals(List.of("javascript:raknetCB.OnRead(\"AQID\",3)", "javascript:raknetCB.OnRead(\"BAU=\",2)"),
                update(2));
    }

    @Test
    public void disconnectTellsThePageAndDisposeEndsTheBridge() throws InterruptedException {
        connect();
        raknet.disconnect();
        // The disconnect is reported on a later updateMsg with code 21.
        assertEquals(List.of("javascript:raknetCB.OnDisconnected(21)"), update(1));

        // Reconnecting on the same bridge after a disconnect must still work.
        connect();
        raknet.dispose();
        assertEquals(0, raknet.getConnectState());
        // After dispose, sending, disconnecting and loading the module give the page nothing, so
        // update runs its full 3 s and returns an empty list.
        raknet.sendMsg(new byte[] {1}, 1, (short) 1);
        raknet.disconnect();
        raknet.loadModule();
        assertEquals(List.of(), update(1));
    }

    @Test
    public void connectWhereNothingAnswersGivesError() throws Exception {
        // Binds a free port and then closes it, so nothing listens there; connecting to it must
        // yield OnError(17) and state 0.
        DatagramSocket silent = new DatagramSocket(0);
        int silentPort = silent.getLocalPort();
        silent.close();
        raknet.connect("127.0.0.1", silentPort);
        assertEquals(List.of("javascript:raknetCB.OnError(17)"), update(1));
        assertEquals(0, raknet.getConnectState());
    }
}
