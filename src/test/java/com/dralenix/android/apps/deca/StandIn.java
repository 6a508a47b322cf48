/*
 * A JUnit rule: before starts the server; after stops the app's request queue, drops
 * NetworkManager's singleton by reflection and stops the server. The static helpers drive Volley
 * from a test. waitFor pumps the main looper until a condition holds, queued lists the unfinished
 * requests, and timeOut fails one of them by hand.
 */
package com.dralenix.android.apps.deca;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.dralenix.android.apps.deca.request.NetworkManager;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/**
 * Runs the API stand-in on the port the app's strings name for one test, and gives the next test
 * a new request queue: the app's one queue would otherwise outlive the test, and a request of it
 * left undelivered holds back later requests of the same URL.
 */
public class StandIn extends ExternalResource {

    private ApiServer server;

    @Override
    protected void before() throws Throwable {
        // The port and data folder are fixed, and the folder is resolved against the working
        // directory.
        server = ApiServer.start(8088, new File("stubs/api/data"));
    }

    @Override
    protected void after() {
        try {
            NetworkManager.getInstance().getRequestQueue().stop();
            // Relies on a static field named instance. set(null, null) works only because the
            // field is static, and a rename surfaces as IllegalStateException.
            Field instance = NetworkManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            // Runs even when the reflection fails, so the port is freed for the next test.
            server.stop();
        }
    }

    public ApiServer server() {
        return server;
    }

    /** Idles the main looper, where Volley delivers, until the condition holds or 10 s pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Sleeping lets Volley's network threads finish their work; idling then runs the
            // deliveries they have posted.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Checks once more, so a condition met right at the deadline still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The requests of the app's queue that have not ended. */
    public static List<Request<?>> queued() {
        List<Request<?>> queued = new ArrayList<>();
        // The filter only collects: add always returns true for an ArrayList, so the filter
        // returns false and nothing is cancelled. The cast selects the filter overload rather than
        // the tag one.
        NetworkManager.getInstance().getRequestQueue().cancelAll((RequestQueue.RequestFilter) r -> !queued.add(r));
        return queued;
    }

    /** Fails the unended request whose URL ends so, as Volley fails a request that times out. */
    public static void timeOut(String urlEnd) {
        // get() throws NoSuchElementException when no unended request matches; when several match,
        // the first one listed is failed.
        queued().stream().filter(r -> r.getUrl().endsWith(urlEnd)).findFirst().get().deliverError(new TimeoutError());
    }
}
