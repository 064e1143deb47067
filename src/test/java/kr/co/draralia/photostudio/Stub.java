package kr.co.draralia.photostudio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the stand-in server of stubs/server once (it is left running for other
 * test JVMs; .ci/run stops it by the process id written to target/stub-server.pid), switches its
 * data through its override folder, and waits for replies that AsyncHttpClient delivers on the
 * main looper.
 */
public final class Stub {

    /** Shared by every test JVM, whichever of them started the server. */
    private static final File OVERRIDES = new File(System.getProperty("java.io.tmpdir"), "photostudio-stub-data");

    private Stub() {
    }

    /**
     * synchronized stops two threads of one JVM from each launching a server; across JVMs only the
     * port check stands between them.
     */
    public static synchronized void start() throws IOException, InterruptedException {
        if (listening()) {
            return;
        }
        new File("target").mkdirs();
        ProcessBuilder server = new ProcessBuilder("python3", "stubs/server/stub_server.py");
        // Passing the folder's path lets the server read the files that override() writes.
        server.environment().put("STUB_DATA_OVERRIDE", OVERRIDES.getAbsolutePath());
        // Output is appended to target/stub-server.log, the file the failure message points to,
        // and the process is never waited on.
        Process process = server
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub-server.log")))
                .start();
        Files.write(new File("target/stub-server.pid").toPath(), String.valueOf(process.pid()).getBytes(StandardCharsets.UTF_8));
        // Up to 100 polls 100 ms apart, about ten seconds plus each connect timeout.
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
        assertTrue("stub server did not start, see target/stub-server.log", listening());
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            // Success means only that something accepts a connection on this port; the 200 ms
            // timeout bounds each check.
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Makes the server read data file {@code name} from {@code json} until {@link #clear}. */
    public static void override(String name, String json) throws IOException {
        OVERRIDES.mkdirs();
        // Overwrites any earlier override of the same name; the folder is created on first use.
        Files.write(new File(OVERRIDES, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public static void clear(String name) {
        // delete() returns false when the file is absent, so clearing a name that was never
        // overridden does nothing.
        new File(OVERRIDES, name).delete();
    }

    /** Runs the main looper until {@code condition} holds, failing after 15 seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs everything already queued on the main looper, including replies posted
            // by background threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that becomes true on the
            // last pass still succeeds.
            assertTrue("timed out waiting on the main looper", System.currentTimeMillis() < end);
            // The short sleep gives background threads time to post before the next idle.
            Thread.sleep(20);
        }
    }
}
